/*
 * Collects the app's shared constants in nested static classes, reached by qualified names such as
 * C.err.networkErr or C.constant.CONTENT_OK. The message texts, request paths, intent actions and
 * numeric codes are compile-time constants, so their values are copied into each class that reads
 * them, and a change reaches those classes only when they are rebuilt. Only three members hold
 * mutable state. displayWidth and displayHeight start at 0 until some code assigns them, so a read
 * before that assignment gets 0. AREA_IDS is filled once by a static block when constant is first
 * initialized.
 */
package com.lanrarel.dispatch.util;

import java.util.ArrayList;

/**
 * Declared final so it can't be subclassed; callers use only its static members and never need an
 * instance.
 */
public final class C {
	private static final String TAG = "C";
	/**
	 * 手机屏幕分辩率的宽
	 * */
	public static int displayWidth = 0;
	// 手机屏幕分辩率的高
	public static int displayHeight = 0;

	/**
	 * Numeric limits for input checks; a length test against TELEPHONE_LENGTH expects exactly 11
	 * characters, so both 10 and 12 fall outside it.
	 */
	public static final class boundary {

		/** 手机号码正常的长度 */
		public static final int TELEPHONE_LENGTH = 11;

	}

	/**
	 * Some messages here are literal characters and others are Unicode escapes. Both produce
	 * ordinary String constants, but the literal ones come out right only if the source file is
	 * compiled with the encoding it was saved in.
	 */
	public static final class err {
		public static final String updateDataErr = "更新数据失败";

		public static final String updateErr = "上传失败";

		public static final String idcardErr = "身份证号错误";

		public static final String phonenumErr = "你输入的手机号不正确";

		public static final String messageErr = "消息错误";

		public static final String obtainDataErr = "获取数据失败";

		/**
		 * Java turns Unicode escapes into characters before parsing, so escaped text like this
		 * doesn't depend on the source file encoding.
		 */
		public static final String submitFail = "\u63d0\u4ea4\u6570\u636e\u5931\u8d25\uff0c\u8bf7\ufffd?\u67e5\u540e\u91cd\u65b0\u63d0\u4ea4";

		public static final String getRecordDataErr = "获取记录列表数据失败";

		public static final String inputErr = "\u8bf7\u8f93\ufffd?";

		public static final String moneyGreaterErr = "\u8f93\u5165\u7684\u63d0\u73b0\u91d1\u989d\u6570\u5927\u4e8e\u4f59\u989d,\u63d0\u53d6\ufffd?\u6709\u4f59\ufffd?";

		public static final String moneyEmptyErr = "\ufffd?\u8981\u8f93\u5165\u63d0\u73b0\u91d1\ufffd?";

		public static final String banknameEmpty = "\u8bf7\ufffd?\ufffd\u62e9\u94f6\u884c\u5361\u6240\u5c5e\u94f6\ufffd?";

		public static final String bankaddressEmpty = "\u8bf7\ufffd?\ufffd\u62e9\u94f6\u884c\u5361\u529e\u5361\u7684\ufffd?\u5728\u7701/\ufffd?/\u81ea\u6cbb\ufffd?";

		public static final String lengthErr = "长度错误";

		public static final String tooShortErr = "输入长度过短";

		public static final String tooLongErr = "输入长度过长";

		public static final String networkErr = "网络错误";
		
		public static final String networkPoor = "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u91cd\u65b0\u63d0\ufffd?";

		public static final String queryOrderErr = "\u67e5\u8be2\u8ba2\u5355\u5931\u8d25\ufffd?";

		public static final String acceptOrderErr = "确认订单失败";

		public static final String registerFail = "\u6ce8\u518c\u5931\u8d25\ufffd?";

		public static final String timeLargeErr = "设置过大";

		public static final String timeSmallErr = "设置过小";

		public static final String synchOrderErr = "同步线下订单失败";

		public static final String serverErr = "请求服务器出现异常，请重新提交！" ;

		/**
		 * Holds the same text as jsonFormatErr below; they are two separate constants, so editing
		 * one leaves the other unchanged.
		 */
		public static final String jsonFormat = "消息格式错误";

		public static final String jsonFormatErr = "消息格式错误";

		public static final String loginValidateErr = "\u767b\u5f55\u5931\u8d25\uff0c\u786e\u8ba4\u767b\u5f55\u4fe1\u606f\ufffd??";

		/**
		 * Holds the same text as messageErr above, and the two must be edited separately to stay
		 * alike.
		 */
		public static final String message = "消息错误";
		
		public static final String largeErr =  "过大";
		
		public static final String authcodeErr = "你输入的验证码不正确";
		
		public static final String orderidEmptyErr = "\u8bf7\u8f93\u5165\u8ba2\u5355\u53f7\ufffd?";
		
		public static final String getEntertimeErr = "\u83b7\u53d6\u5165\u9a7b\u65f6\u95f4\u5931\u8d25\ufffd?";
		
		public static final String chooseErrDate = "\ufffd?\u9009\u8d77\u59cb\u65e5\u671f\u9700\u5728\u5f53\u524d\u6708\ufffd?";
		
		public static final String bankcardIdErr = "\u94f6\u884c\u5361\u5361\u53f7\u8f93\u5165\u6709\ufffd?";
		
		public static final String delItemErr = "删除项目失败";

	}

	/**
	 * Holds progress, success and prompt texts, and shares some simple names with err, so a caller
	 * must qualify by the nested class to get the right one.
	 */
	public static final class tip {
		public static final String recordRefuseTip = "\u672c\u5e94\u7528\u7684\u5f55\u97f3\u6743\u9650\u88ab\u62d2\u7edd\uff0c\u8bf7\u5f00\ufffd?";

		public static final String stopRecordTip = "\u5f55\u97f3\u5df2\u5b58\u5728\uff0c\u5220\u9664\u540e\u624d\u53ef\u518d\u6b21\u5f55\ufffd?";

		public static final String approvingTip = "\u60a8\u7684\u4fe1\u606f\u6b63\u5728\u5ba1\u6838\uff0c\u5ba1\u6838\ufffd?\ufffd\u8fc7\u540e\u548c\u53ef\ufffd?\ufffd\u8fc7\u5662\ufffd?\ufffd\u8fd0\u52a8\u5546\u5bb6\u7aef\u7ba1\u7406\u8ba2\u5355\ufffd?";
		
		public static final String approvingoqTip = "您的信息审核后才有订单可查询";
		
		public static final String bankcardidCut = "\u94f6\u884c\u5361\u53f7\u8fc7\u957f\uff0c\u5df2\u81ea\u52a8\u622a\u53d6\ufffd?19\ufffd?";
		
		public static final String subbanknameCut =  "\u652f\u884c\u540d\u79f0\u8fc7\u957f\uff0c\u5df2\u81ea\u52a8\u622a\u53d6\ufffd?30\ufffd?";
		
		public static final String nameCut =   "\u8f93\u5165\u7684\u540d\u5b57\u8fc7\u957f\uff0c\u5df2\u81ea\u52a8\u622a\u53d6\u523015\ufffd?";
		
		public static final String phoneCut = "\u624b\u673a\u53f7\u7801\u8fc7\u957f\uff0c\u5df2\u81ea\u52a8\u622a\u53d6\ufffd?11\ufffd?";
		
		public static final String authcodeCut = "\u9a8c\u8bc1\u7801\u8fc7\u957f\uff0c\u5df2\u81ea\u52a8\u622a\u53d6\u52304\ufffd?";
		
		public static final String idcardCut = "\u8eab\u4efd\u8bc1\u53f7\u7801\u8fc7\u957f\uff0c\u5df2\u81ea\u52a8\u622a\u53d6\u523018\ufffd?";
		
		public static final String queryOrderTip = "\u67e5\u8be2\u8ba2\u5355\u6210\u529f\ufffd?";
		
		/**
		 * The waiting messages from submittingTip through synchingOrderTip each repeat the same
		 * leading phrase, so a change to that wording means editing each line.
		 */
		public static final String submittingTip = "请稍等，正在提交数据...";
		
		public static final String obtainingTip = "请稍等，正在获取数据...";
		
		public static final String loginingTip = "请稍等，正在登录...";
		
		public static final String acceptingOrderTip = "请稍等，正在确认订单...";
														
		public static final String refusingOrderTip = "请稍等，正在拒绝订单...";
		
		public static final String synchingOrderTip = "请稍等，正在同步订单...";

		public static final String downloadSuccess = "下载成功";

		public static final String acceptOrderTip = "确认订单成功";

		public static final String reLoginTip = "\u60a8\u7684\u72b6\ufffd?\ufffd\u5df2\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55";

		public static final String registerFailTip = "注册失败";

		public static final String withdrawFail = "提现失败";

		public static final String withdrawSuccess = "提现成功";

		public static final String exitTip = "\ufffd?\u51fa\u6210\u529f\uff01";

		public static final String itemEmptyTip = "您没有任何项目，请添加项目！" ;

		public static final String queryOrderInputTip = "请输入买家手机号的后四位查询";

		public static final String changePwdSuccessTip = "\u5bc6\u7801\u4fee\u6539\u6210\u529f\ufffd?" ;

		public static final String noDataTip = "没有查询到数据！" ;

		public static final String needReApproval = "\u4fee\u6539\u4fe1\u606f\u6210\u529f\uff0c\u9700\u91cd\u65b0\u5ba1\u6838\u8bf7\ufffd?\ufffd\u5fc3\u7b49\u5f85";

		public static final String updateSuccess = "更新成功";

		public static final String addPictureTip = "\u8bf7\u6dfb\u52a0\u7167\ufffd?";

		public static final String addSpecialtyVoiceTip = "请添加招牌菜音频介绍";

		public static final String addComboVoiceTip = "\u8bf7\u6dfb\u52a0\u5957\u9910\u97f3\u9891\u4ecb\ufffd?";

		public static final String addSpecialtySuccess = "\u6dfb\u52a0\u62db\u724c\u83dc\u6210\ufffd?";

		public static final String addComboSuccess = "添加套餐成功";
		
		public static final String perfectInfoTip = "\u8bf7\u5728\u767b\u5f55\u6210\u529f\u540e\u5b8c\u5584\u5546\u5bb6\u4fe1\ufffd?";
		
		public static final String queryFail = "查询失败";
		
		public static final String continueRegister = "你的信息未完善，请继续注册！";
		
		public static final String synchOrderTip = "同步线下订单成功";
		
		public static final String synchByRecordTip = "通过记录同步订单成功";
		
		public static final String needNetWork = "\u7f51\u7edc\u672a\u8fde\u63a5\uff0c\u8bf7\u8fde\u63a5\u7f51\ufffd?";
		
		public static final String infoNotPerfect = "\u60a8\u586b\u5199\u7684\u8d44\u6599\u4e0d\u5b8c\u5584\uff0c\u8bf7\u5b8c\u5584\u8d44\u6599\u540e\u63d0\u4ea4\u5ba1\u6838\u8bf7\u6c42\ufffd?";
		
		public static final String phoneNumChange = "手机号改变，请重新获取验证码";
		
		public static final String registerSuccessTip = "\u6ce8\u518c\u6210\u529f\ufffd?";
		
		public static final String addBankInfoTip = "\u83b7\u53d6\u94f6\u884c\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\ufffd?\u51fa\u540e\u91cd\u65b0\u767b\u5f55";
		
		public static final String addKitchenVoiceTip = "\u8bf7\u6dfb\u52a0\u53a8\u623f\u4fe1\u606f\u97f3\u9891\u4ecb\ufffd?";
		
		public static final String addKitchenTip = "添加厨房成功";
		
		public static final String authcodeDisable = "\u9a8c\u8bc1\u7801\u5df2\u7ecf\u5931\ufffd?";
		
		public static final String rebankcarderr = "\u4e24\u6b21\u8f93\u5165\u7684\u94f6\u884c\u5361\u4fe1\u606f\u4e0d\u4e00\ufffd?";
		
		/**
		 * Has the same simple name as err.networkPoor but a different escaped value, so
		 * C.tip.networkPoor and C.err.networkPoor are not interchangeable.
		 */
		public static final String networkPoor =  "\u7f51\u7edc\u4e0d\u7ed9\ufffd?";
		
		public static final String delItemTip = "删除项目成功";
		

	}

	/**
	 * Fully qualified class names kept as plain strings under com.lanrarel.logistics.ui, not under
	 * this class's package. The compiler does not track a rename or move of a screen class here.
	 * The string must be edited by hand to match, or a lookup by name will not find the class.
	 */
	public static final class ui {

		// 主页面类名
		public static final String UiHome = "com.lanrarel.logistics.ui.UiHome";
		// 闪屏页面类名
		public static final String UiSplash = "com.lanrarel.logistics.ui.UiSplash";
		// 登录页面类名
		public static final String UiLogin = "com.lanrarel.logistics.ui.UiLogin";
		// 设置页面类名
		public static final String UiSetting = "com.lanrarel.logistics.ui.UiSetting";
		// 关于我们页面类名
		public static final String UIAboutUs = "com.lanrarel.logistics.ui.UiAboutUs";
		// 选择商家头像类名
		public static final String UiSetCookHead = "com.lanrarel.logistics.ui.UiSetCookHead";
		// 选择商家照片类名
		public static final String UiAlertKitchenPhotos = "com.lanrarel.logistics.ui.UiAlertKitchenPhotos";
		// 选择新照片类名
		public static final String UiPhoto = "com.lanrarel.logistics.ui.UiPhoto";
		// 相册页面类名
		public static final String UiPhotoAlbum = "com.lanrarel.logistics.ui.UiPhotoAlbum";
		// 预览选中照片类名
		public static final String UiImageGrid = "com.lanrarel.logistics.ui.UiImageGrid";
		// 订单查询
		public static final String UiOrderQuery = "com.lanrarel.logistics.ui.UiOrderQuery";
		// 我的收入
		public static final String UiMyIncome = "com.lanrarel.logistics.ui.UiMyIncome";
		// 我的银行卡
		public static final String UiMyBankCard = "com.lanrarel.logistics.ui.UiMyBankCard";
		// 我的厨房
		public static final String UiMyKitchen = "com.lanrarel.logistics.ui.UiMyKitchen";
		// 日历页面
		public static final String UiCalendar = "com.lanrarel.logistics.ui.UiCalendar";
		// 今日订单列表
		public static final String UiTodayOrder = "com.lanrarel.logistics.ui.UiTodayOrder";
		// 明日订单列表
		public static final String UiTomorrowOrder = "com.lanrarel.logistics.ui.UiTomorrowOrder";
		// 全部订单列表
		public static final String UiAllOrder = "com.lanrarel.logistics.ui.UiAllOrder";
		// 通知页面
		public static final String UiNotifications = "com.lanrarel.logistics.ui.UiNotifications";
		// 添加套餐
		public static final String UiAddCombo = "com.lanrarel.logistics.ui.UiAddCombo";
		// 编辑套餐
		public static final String UiEditCombos = "com.lanrarel.logistics.ui.UiEditCombos";
		// 添加招牌菜
		public static final String UiAddSpecialty = "com.lanrarel.logistics.ui.UiAddSpecialty";
		// 编辑招牌菜
		public static final String UiEditSpecialtys = "com.lanrarel.logistics.ui.UiEditSpecialtys";

		/**
		 * As with the other entries, the text after the last dot must match the screen class's
		 * declared name exactly, including case.
		 */
		public static final String UiRTPullNotification = "com.lanrarel.logistics.ui.UiRTPullNotification";

		public static final String UiKitchenInfo = "com.lanrarel.logistics.ui.UiKitchenInfo";
		// 预览厨房页面
		public static final String UiPreviewKitchen = "com.lanrarel.logistics.ui.UiPreviewKitchen";
	}

	/**
	 * Action strings are matched by exact value, so a sender and a receiver meet only when both
	 * use the same constant.
	 */
	public static final class intent {

		/**
		 * This is C.intent.action, a different type from the outer C.action at the end of this
		 * class; an import of one doesn't bring in the other.
		 */
		public static final class action {

			public static final String SPECIALTY_INFO = "com.lanrarel.logistics.SPECIALTY_INFO";

			public static final String KITCHEN_APPROVAL_HOME = "com.lanrarel.logistics.KITCHEN_APPROVAL_HOME";

			public static final String KITCHEN_APPROVAL_MAIN = "com.lanrarel.logistics.KITCHEN_APPROVAL_MAIN";

			public static final String COMBO_INFO = "com.lanrarel.logistics.COMBO_INFO";

			public static final String ORDER_CHANGE = "com.lanrarel.logistics.ORDER_CHANGE";// 订单信息有更新广播

			public static final String NEW_NOTIFICATION_HOME = "com.lanrarel.logistics.NEW_NOTIFICATION_HOME";

			public static final String NEW_NOTIFICATION_NOTIFI = "com.lanrarel.logistics.NEW_NOTIFICATION_NOTIFI";

			public static final String NEW_ORDER_IN_HOME = "com.lanrarel.logistics.NEW_ORDER_IN_HOME";

			public static final String NEW_ORDER_IN_TODAYORDER = "com.lanrarel.logistics.NEW_ORDER_IN_TODAYORDER";
		}

	}

	public static final class constant {

		/**
		 * The three CLIP_TYPE values are 0, 1 and 2, all distinct, so any one of them picks out a
		 * single source.
		 */
		public static final int CLIP_TYPE_ALBUM = 2;// 表示从相册中截取

		public static final int CLIP_TYPE_CAMERA = 0;// 表示相机照相上的

		public static final int CLIP_TYPE_PICTURE = 1;// 表示截取新

		/** 联网失败，检查网络返回状态 */
		public static final int CHECK_NETWORK_STATE = 111111;
		/** 需要重新登录的状态 */
		public static final int NEED_RELOGIN = 111112;
		/** 联网失败，关闭刷新框 */
		public static final int CANCEL_DIALOG = 777777;
		/** 让sliding menu 可以用 */
		public static final int ENABLE_SLIDINGMENU = 555555;
		/** 关闭进度条加载框 */
		public static final int DISMISS_PROGRESS_DIALOG = 666666;

		/**
		 * ENABLE_VIEW, ENABLE_VIEW2 and DISABLED_AUTHCODE take 333333 to 333335; a new code here
		 * needs a value not already used by the 111111, 111112, 555555, 666666 and 777777 codes
		 * above.
		 */
		public static final int ENABLE_VIEW = 333333;

		public static final int ENABLE_VIEW2 = 333334;
		
		public static final int DISABLED_AUTHCODE = 333335;

		/**
		 * FAILED_STATE is the String "201", not an int, so it must be compared with equals against
		 * a text state and never equals an int code such as CONTENT_OK.
		 */
		public static final String FAILED_STATE = "201";
		/**
		 * 网络请求出现异常
		 */
		public static final int REQUEST_EXCEPTION = 401;
		/**
		 * http状态码 : Bad Request 服务器不理解请求的语法，网络请求出现异常。
		 */
		public static final int BAD_REQUEST = 400;
		/**
		 * http状态码 : Not Found 在服务器上没有找到符合Request-URI的内容
		 */
		public static final int NETWORK_ERROR = 404;
		/**
		 * http状态码 : OK 网络请求成功。
		 */
		public static final int CONTENT_OK = 200;
		/**
		 * http状态码 : Internal Server Error 服务器内部错误。
		 */
		public static final int INTERNAL_SERVER_ERROR = 500;
		/**
		 * http状态码 : No Content 服务器已经成功处理了请求，但是返回的实体头部元信息是没有实体的。
		 */
		public static final int NO_CONTENT = 204;
		/**
		 * http状态码 : Forbidden 无权限资源访问，网络请求拒绝
		 */
		public static final int FORBIDDEN = 403;
		/**
		 * http状态码 : Gateway Timeout 由于远程服务器或辅助服务器发生超时错误，所以本地服务器无法完成对于请求的处理。
		 */
		public static final int GATEWAY_TIMEOUT = 504;
		/** 网络请求超时 */
		public static final int NETWORK_POOR = 402;
		/**
		 * 连接最大连接时间
		 */
		public static final int CON_TIME_OUT = 60000;
		/**
		 * 连接读取数据最大等待时间
		 */
		public static final int READ_TIME_OUT = 60000;

		/**
		 * It is a constant false, so a branch guarded only by it never runs, and turning it on
		 * affects other classes only after they are rebuilt.
		 */
		public static final boolean DEVELOPER_MODE = false;

		//界面请求地址错误返回值
		public static final int REQ_ADDRESS_ERROR = 1001;

		/**
		 * The codes from 100001 to 100007 form one series that runs on through KITCHENPHOTO,
		 * SPECIALTYPHOTO and RECORD_FILE below, so the next free value in it is 100008.
		 */
		public static final int TODAY_ALL = 100001;
		
		public static final int TODAY_DISTRI = 100002;
		
		public static final int TOMORROW_ALL = 100003;
		
		public static final int TOMORROW_DISTRI = 100004;
		

		public static final int KITCHENPHOTO = 100005;
		
		public static final int SPECIALTYPHOTO = 100006;
		
		public static final int RECORD_FILE = 100007;


		/**
		 * Only the reference is final; the list itself can still be changed, and any add or remove
		 * is seen by every other reader. The static block below adds 19 values in the same order
		 * as B_01 to B_19 in areasid, so the index of a value equals its B_ number minus one, and
		 * adding an area means updating both places.
		 */
		public static final ArrayList<Integer> AREA_IDS = new ArrayList<Integer>();
		static {
			// Worked example: AREA_IDS.get(0) is 110101, the same as areasid.B_01, and get(18) is
			// 110229, the same as B_19. Class initialization runs this block once, before any read
			// of AREA_IDS.
			AREA_IDS.add(110101);
			AREA_IDS.add(110102);
			AREA_IDS.add(110103);
			AREA_IDS.add(110104);
			AREA_IDS.add(110105);
			AREA_IDS.add(110106);
			AREA_IDS.add(110107);
			AREA_IDS.add(110108);
			AREA_IDS.add(110109);
			AREA_IDS.add(110110);
			AREA_IDS.add(110111);
			AREA_IDS.add(110112);
			AREA_IDS.add(110113);
			AREA_IDS.add(110114);
			AREA_IDS.add(110115);
			AREA_IDS.add(110116);
			AREA_IDS.add(110117);
			// The sequence jumps from 110117 to 110228 and 110229, so the IDs are not one
			// contiguous range and can't be computed from an index.
			AREA_IDS.add(110228);
			AREA_IDS.add(110229);
		}
		
		/**
		 * Holds named copies of the values in AREA_IDS; as int constants they can serve as switch
		 * case labels, which a list element cannot.
		 */
		public static final class areasid {
			public static final int  B_01= 110101;
			
			public static final int  B_02= 110102;
			
			public static final int  B_03= 110103;
			
			public static final int  B_04= 110104;
			
			public static final int  B_05= 110105;
			
			public static final int  B_06= 110106;
			
			public static final int  B_07= 110107;
			
			public static final int  B_08= 110108;
			
			public static final int  B_09= 110109;
			
			public static final int  B_10= 110110;
			
			public static final int  B_11= 110111;
			
			public static final int  B_12= 110112;
			
			public static final int  B_13= 110113;
			
			public static final int  B_14= 110114;
			
			public static final int  B_15= 110115;
			
			public static final int  B_16= 110116;
			
			public static final int  B_17= 110117;
			
			public static final int  B_18= 110228;
			
			public static final int  B_19= 110229;
		}

	}
	
	/**
	 * SRCTYPECODE is the String "1", not a number, and PACKAGENAME is a fixed string unrelated to
	 * this class's own package, so moving classes leaves it unchanged.
	 */
	public static final class app {

		public static final String SRCTYPECODE = "1";
		
		public static final String PACKAGENAME = "com.oyekeji.wpmerchant";

	}

	public static final class action {

		/**
		 * CONFIG and COMMENT take 2001 and 2002, so they stay distinct from each other.
		 */
		public static final class edittext {

			public static final int CONFIG = 2001; 

			public static final int COMMENT = 2002; 

		}

	}
	
	/**
	 * Every path below starts with a slash and base has no trailing slash, so a full address is
	 * simply base + path; for example base + login ends in :8011/servlet/logIn with a single
	 * separator.
	 */
	public static final class api{
		/**
		 * 服务器地址
		 * */
		public static final String base = "http://member.server.example:8011";
		
		public static final String login = "/servlet/logIn";
		
		//上传定位信息
		public static final String uploadLocation = "/servlet/saveLocation";
		
		public static final String waste = "/servlet/getServiceRecord";
		
		public static final String evaluategoodowner = "/servlet/saveGoodsEvaluated";
		
		public static final String drivermissionsundone = "/servlet/getDriverOrder";
		
		public static final String deletegood = "/servlet/deleteGoodsInfo";
		
		public static final String mygood = "/servlet/getGoodsAll";
		
		public static final String mymission = "/servlet/getMyMissions";
		
		public static final String vehtype = "/servlet/getVehTypeName";
		
		public static final String cargotype = "/servlet/getCargoTypeName";
		
		public static final String dealorder = "/servlet/regBargainRecord";
		
		public static final String registerdeal = "/servlet/saveBargainRecord";
		
		public static final String bidforrokin = "/servlet/saveTradingQuote";
		
		public static final String rokinprice = "/servlet/getLanrarelGoodsPrice";
		
		/**
		 * Paths are kept exactly as written and their casing varies, such as logIn and
		 * GetLanrarelGoodsInfo beside getLanrarelGoodsPrice, so copy them without changing case.
		 */
		public static final String searchrokingoods = "/servlet/GetLanrarelGoodsInfo";
		
		/**
		 * Unlike the servlet paths, this one sits under /Interface and ends in .html, but it is
		 * joined to base in the same way.
		 */
		public static final String index_pic = "/Interface/getAdposition.html";
		
		public static final String exceptionregister = "/servlet/saveUnusalInfo";
		
		public static final String myveh = "/servlet/getMyVehicles";
	
		public static final String mydriver = "/servlet/getDrivers";
		
		public static final String recharge = "/servlet/getChargeStatics";
		
		public static final String rechargeonline = "/servlet/alipayMobile";
		
		public static final String signregister = "/servlet/saveSignInfo";
		
		public static final String checkidcard = "/servlet/Idcard";
		
		public static final String adddriver = "/servlet/saveDrivers";
		
		public static final String deleteveh = "/servlet/deleteVehicles";
		
		public static final String deletedriver = "/servlet/deleteDrivers";
		
		public static final String addveh = "/servlet/saveVehicles";
		
		public static final String updatedriver = "/servlet/updateDrivers";
		
		/**
		 * The update, delete and save actions for vehicles and drivers are separate paths, each
		 * joined to base on its own.
		 */
		public static final String updateveh = "/servlet/updateVehicles";
	}
}
