/*
 * Registers a closed deal for a goods item and a winning quote. setupView reads IDs and prefilled
 * driver fields from the launching intent. Two editor screens return the loading and unloading
 * details as "/"-joined strings, which are kept in loadInfoStr and unloadInfoStr until submit.
 * submit checks the fields in a fixed order, splits those strings, compares the loading and
 * arrival dates, and passes one JSON object with account data from shared preferences to
 * asyncLoader. responseHandler then reads the last reply and sets the submit button from its
 * Success flag.
 */
package com.lanrarel.dispatch.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarel.dispatch.R;
import com.lanrarel.dispatch.custom.MyProgressDialog;
import com.lanrarel.dispatch.util.AsyncTaskLL;
import com.lanrarel.dispatch.util.MySharedPreference;
import com.lanrarel.dispatch.util.NetUtil;
import com.lanrarel.dispatch.util.SysApplication;
import com.lanrarel.dispatch.util.ToastCommon;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * 成交登记
 */
public class UiDispatcherPriceRegisterActivity extends Activity implements View.OnClickListener {
    private ToastCommon toast;
    private Context context;

    private MyProgressDialog dialog;
    private TextView title;
    private Button back;
    private TextView submit;

    private EditText etDriverName, etCarID, etCash, etDriverPhone, etClientName;

    private ImageView loadInfoIV, unloadInfoIV;
    private TextView tvLoadDate, tvArrivalDate, loadInfoTV, unloadInfoTV, tvOrigin, tvDestin;
    private LinearLayout driverNameRow, carIDRow, driverPhoneRow;

    private MySharedPreference msp;
    /**
     * Holds the single endpoint URL. submit rebuilds it on each attempt, before any field is
     * checked.
     */
    private ArrayList<String> urlList;
    /**
     * Filled by asyncLoader for each request. The handler reads only its last element, and an
     * empty list is treated as a server error.
     */
    private ArrayList<String> replyList;
    private String goodsInfoGUID = "";
    private String tradId = "";
    /**
     * A non-empty blissOrder hides the three driver rows in setupView. Both values are put into
     * the request exactly as received from the intent.
     */
    private String blissOrder, biddersID;
    private DatePickerDialog dialogDate;
    /**
     * Decides which text view upDateDisplay writes to: "A" selects tvLoadDate, and any other value
     * selects tvArrivalDate.
     */
    private String isDate = "A";
    private int iSan = 0;
    private int isReceipt = 0;
    private int isBack = 0;
    /**
     * mMonth is zero-based, as Calendar and DatePicker supply it, so every display adds 1.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int hour, minute;

    private AsyncTaskLL asyncLoader;

    /**
     * Stores the picked year, month and day in the shared fields first, so upDateDisplay formats
     * the new values and not the previous ones.
     */
    private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            upDateDisplay();
        }
    };

    /**
     * Writes the date as year-MM-dd, padding month and day to two digits through four branches.
     * For example, mMonth 2 and mDay 5 give "-03-05" after the year, and mMonth 10 and mDay 12
     * give "-11-12". This is the same pattern that submit parses with SimpleDateFormat.
     */
    private void upDateDisplay() {
        if (isDate.equals("A")) {
            if (mMonth + 1 < 10 && mDay < 10) {
                tvLoadDate.setText(new StringBuilder().append(mYear).append("-0")
                        .append(mMonth + 1).append("-0").append(mDay));
            } else if (mMonth + 1 < 10 && mDay >= 10) {
                tvLoadDate.setText(new StringBuilder().append(mYear).append("-0")
                        .append(mMonth + 1).append("-").append(mDay));
            } else if (mMonth + 1 >= 10 && mDay < 10) {
                tvLoadDate.setText(new StringBuilder().append(mYear).append("-")
                        .append(mMonth + 1).append("-0").append(mDay));
            } else {
                tvLoadDate.setText(new StringBuilder().append(mYear).append("-")
                        .append(mMonth + 1).append("-").append(mDay));
            }
        } else {
            if (mMonth + 1 < 10 && mDay < 10) {
                tvArrivalDate.setText(new StringBuilder().append(mYear).append("-0")
                        .append(mMonth + 1).append("-0").append(mDay));
            } else if (mMonth + 1 < 10 && mDay >= 10) {
                tvArrivalDate.setText(new StringBuilder().append(mYear).append("-0")
                        .append(mMonth + 1).append("-").append(mDay));
            } else if (mMonth + 1 >= 10 && mDay < 10) {
                tvArrivalDate.setText(new StringBuilder().append(mYear).append("-")
                        .append(mMonth + 1).append("-0").append(mDay));
            } else {
                tvArrivalDate.setText(new StringBuilder().append(mYear).append("-")
                        .append(mMonth + 1).append("-").append(mDay));
            }
        }
    }

    /**
     * Empty until the loading editor returns RESULT_OK. submit rejects an empty string with a
     * prompt, and this value is also passed back to the editor so it can show the current text.
     */
    private String loadInfoStr = "";
    private String unloadInfoStr = "";

    /**
     * Must run after setContentView, because every findViewById here looks in the
     * register_new_price layout.
     */
    private void setupView() {
        context = getApplicationContext();
        title = (TextView) findViewById(R.id.topbar_title);
        title.setText("成交登记");
        back = (Button) findViewById(R.id.menuBtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        driverNameRow = (LinearLayout) findViewById(R.id.lin1);
        carIDRow = (LinearLayout) findViewById(R.id.lin2);
        driverPhoneRow = (LinearLayout) findViewById(R.id.lin3);

        etDriverName = (EditText) findViewById(R.id.driverName);
        etCarID = (EditText) findViewById(R.id.carID);
        etDriverPhone = (EditText) findViewById(R.id.driverPhone);
        etCash = (EditText) findViewById(R.id.driverCash);

        loadInfoTV = (TextView) findViewById(R.id.loadGoodsInfo);
        unloadInfoTV = (TextView) findViewById(R.id.unloadGoodsInfo);
        loadInfoTV.setOnClickListener(this);
        unloadInfoTV.setOnClickListener(this);

        loadInfoIV = (ImageView) findViewById(R.id.driveIV1);
        unloadInfoIV = (ImageView) findViewById(R.id.driveIV2);
        loadInfoIV.setOnClickListener(this);
        unloadInfoIV.setOnClickListener(this);

        // Seeds the date fields with today's date, so an unchanged picker starts from the current
        // day.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);

        // A missing extra yields null. org.json's put drops a key whose value is null, so such a
        // field is left out of the request rather than sent empty.
        goodsInfoGUID = getIntent().getStringExtra("GIGUID");
        tradId = getIntent().getStringExtra("TradingQuoteGUID");
        blissOrder = getIntent().getStringExtra("BlissOrder");
        biddersID = getIntent().getStringExtra("BiddersID");
        toast = ToastCommon.createToastConfig();
        msp = new MySharedPreference(context);
        asyncLoader = new AsyncTaskLL(context);

        submit = (TextView) findViewById(R.id.register_submit);
        submit.setOnClickListener(this);

        // The driver fields are prefilled from the intent; with a BlissOrder the three driver rows
        // are hidden.
        etDriverName.setText(getIntent().getStringExtra("DriverName"));
        etCarID.setText(getIntent().getStringExtra("CarID"));
        etDriverPhone.setText(getIntent().getStringExtra("DriverPhone"));
        if (blissOrder != null && !blissOrder.equals("")) {
            driverNameRow.setVisibility(View.GONE);
            carIDRow.setVisibility(View.GONE);
            driverPhoneRow.setVisibility(View.GONE);
        }

        tvOrigin = (TextView) findViewById(R.id.tvOrigin);
        // Origin and destination come from preferences and are only displayed here; submit does
        // not read them.
        tvOrigin.setText(msp.find("RegiOrigin"));
        tvDestin = (TextView) findViewById(R.id.tvDestin);
        tvDestin.setText(msp.find("RegiDestin"));

        etClientName = (EditText) findViewById(R.id.loadName2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, otherwise Android throws at
        // runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.register_new_price);

        setupView();
    }

    @Override
    public void onClick(View v) {
        // The text label and the icon open the same editor with the same request code: 200 for
        // loading and 300 for unloading. A missing network connection is caught here, before
        // submit builds anything.
        switch (v.getId()) {
            case R.id.register_submit:
                if (NetUtil.isConnected()) {
                    submit();
                } else {
                    toast.ToastShow(context, null, "请检查网络连接");
                }
                break;
            case R.id.loadGoodsInfo:
                Intent loadEditorFromTV = new Intent(UiDispatcherPriceRegisterActivity.this, UiDispatcherLoadInfoActivity.class);
                loadEditorFromTV.putExtra("LOADINFOO", loadInfoStr);
                startActivityForResult(loadEditorFromTV, 200);
                break;
            case R.id.driveIV1:
                Intent loadEditorFromIV = new Intent(UiDispatcherPriceRegisterActivity.this, UiDispatcherLoadInfoActivity.class);
                loadEditorFromIV.putExtra("LOADINFOO", loadInfoStr);
                startActivityForResult(loadEditorFromIV, 200);
                break;
            case R.id.unloadGoodsInfo:
                Intent unloadEditorFromTV = new Intent(UiDispatcherPriceRegisterActivity.this, UiDispatcherUnLoadInfoActivity.class);
                unloadEditorFromTV.putExtra("UNLOADINFOO", unloadInfoStr);
                startActivityForResult(unloadEditorFromTV, 300);
                break;
            case R.id.driveIV2:
                Intent unloadEditorFromIV = new Intent(UiDispatcherPriceRegisterActivity.this, UiDispatcherUnLoadInfoActivity.class);
                unloadEditorFromIV.putExtra("UNLOADINFOO", unloadInfoStr);
                startActivityForResult(unloadEditorFromIV, 300);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled editor leaves the previous string and label unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {
                loadInfoStr = data.getStringExtra("LOADINFO");
                System.out.println("返回得到的车辆信息：" + loadInfoStr);
                loadInfoTV.setText(loadInfoStr);
            } else {
                unloadInfoStr = data.getStringExtra("UNLOADINFO");
                System.out.println("返回得到的车辆信息：" + unloadInfoStr);
                unloadInfoTV.setText(unloadInfoStr);
            }
        }
    }

    /**
     * This runs after asyncLoader.load delivers its reply. It always dismisses the progress dialog first.
     * It re-enables submit on every path except a reply whose Success is true, which keeps a
     * completed registration from being sent twice.
     */
    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            // Connectivity is checked again when the reply arrives. If it is lost, the reply list
            // is not read even when it holds data.
            if (!NetUtil.isConnected()) {

                submit.setEnabled(true);
                toast.ToastShow(context, null, "请检查网络连接");

            } else {

                if (replyList.size() == 0) {
                    submit.setEnabled(true);
                    toast.ToastShow(context, null, "服务器异常，请重试");
                } else {
                    // Only the newest entry is parsed; any earlier entries in the list are
                    // ignored.
                    String result = replyList.get(replyList.size() - 1);
                    System.out.println("成交登记的返回结果："
                            + result);
                    try {
                        JSONObject obj = new JSONObject(result);
                        // Remark is read and shown before Success. A reply that has Remark but no
                        // Success therefore shows the Remark and then the catch block's
                        // server-error toast as well.
                        String message = obj.getString("Remark");
                        toast.ToastShow(context, null, message);
                        boolean b = obj.getBoolean("Success");
                        if (b) {
                            submit.setEnabled(false);
                        } else {
                            submit.setEnabled(true);
                        }

                    } catch (Exception e) {
                        // A reply that is no JSON or lacks Remark or Success: the user can send again.
                        submit.setEnabled(true);
                        toast.ToastShow(context, null, "服务器异常，请重试");
                    }

                }
            }

        }
    };

    private void submit() {

        try {
            // The request goes to this fixed address; every other value travels in jsonObj1.
            String path = "http://member.example:8012//TurnOverRegister";
            urlList = new ArrayList<>();
            urlList.add(path);
            // Collects every request field. Each check below returns early with a prompt, so
            // nothing is sent until all fields pass. The order is car number, driver name, driver
            // phone, price, customer, loading info, then unloading info.
            JSONObject jsonObj1 = new JSONObject();

            //GoodsInfoGUID
            jsonObj1.put("GoodsInfoGUID", goodsInfoGUID);
            //成交报价GUID
            jsonObj1.put("TradingQuoteGUID", tradId);

            //车牌号码
            if (etCarID.getText().toString() != null
                    && !etCarID.getText().toString().equals("")) {

                // User text is sent as typed, "+" and "%" included.
                jsonObj1.put(
                        "VehLicenseNo",
                        etCarID.getText().toString());

            } else {

                toast.ToastShow(UiDispatcherPriceRegisterActivity.this, null, "请输入车牌号码");
                return;
            }

            //业务员姓名 对应的是：employeeName
            if (msp.find("TRUENAME") != null
                    && !msp.find("TRUENAME").equals("")) {

                // The stored name is URL-decoded as UTF-8, so "+" becomes a space and "%xx"
                // escapes are decoded. A malformed escape throws IllegalArgumentException, which
                // the outer catch reports as bad input.
                jsonObj1.put("EmployeeName",
                        URLDecoder.decode(msp.find("TRUENAME"), "utf-8"));
            } else {

                jsonObj1.put("EmployeeName",
                        "");
            }
            // May be null when the intent lacked these extras, in which case the keys are omitted.
            jsonObj1.put("BiddersID", biddersID);
            jsonObj1.put("BlissOrder", blissOrder);

            System.out.println("成交登记_1");
            //司机姓名
            if (etDriverName.getText().toString() != null
                    && !etDriverName.getText().toString().equals("")) {

                System.out.println("成交登记_2");
                jsonObj1.put("DriverName",
                        etDriverName.getText().toString());

            } else {

                // The driver name and phone are required even when blissOrder hides their rows, so
                // in that case they must come prefilled from the intent.
                toast.ToastShow(context, null, "请输入司机姓名");
                return;
            }
            //司机电话
            if (etDriverPhone.getText().toString() != null
                    && !etDriverPhone.getText().toString().equals("")) {

                System.out.println("成交登记_3");
                jsonObj1.put("DriverPhone",
                        etDriverPhone.getText().toString());
            } else {

                toast.ToastShow(context, null, "请输入司机电话");
                return;
            }
            //成交金额
            if (etCash.getText().toString() != null
                    && !etCash.getText().toString().equals("")) {

                System.out.println("成交登记_4");
                // The price is sent as the typed string, with no numeric check.
                jsonObj1.put("QuotePrice",
                        etCash.getText().toString());
            } else {

                toast.ToastShow(context, null, "请输入成交金额");
                return;
            }

            System.out.println("成交登记_4_1");
            //客户名称
            if (etClientName.getText().toString() != null
                    && !etClientName.getText().toString().equals("")) {

                jsonObj1.put("CustomerName",
                        etClientName.getText().toString());

            } else {

                toast.ToastShow(context, null, "请输入发货客户");
                return;
            }

            //装货方信息，以"/"分隔的五段
            String[] loadParts;
            // String.split drops trailing empty parts. For example, "a/b/c/d/" yields only four
            // parts, so reading index 4 throws and the outer catch shows the generic error.
            if (loadInfoStr != null
                    && !loadInfoStr.equals("")) {
                // The load string is expected to hold at least five "/"-separated parts: side,
                // sender, sender phone, address, loading date. Index 4 is read again below for the
                // date check, so loadParts must stay in scope.
                loadParts = loadInfoStr.split("/");
                //装货方
                jsonObj1.put("LoadingSide",
                        loadParts[0]);
                System.out.println("成交登记_4_3");
                //发货人
                jsonObj1.put("SenderName",
                        loadParts[1]);
                System.out.println("成交登记_5");
                //发货电话
                jsonObj1.put("SenderMobile",
                        loadParts[2]);
                System.out.println("成交登记_6");
                System.out.println("成交登记_7");
                //发货地址
                jsonObj1.put("SenderAddress",
                        loadParts[3]);
                System.out.println("成交登记_8");
                //装货日期
                jsonObj1.put("LoadingTime",
                        loadParts[4]);
            } else {
                toast.ToastShow(context, null, "请输入装货方信息");
                return;
            }
            //收货方信息，以"/"分隔的五段
            if (unloadInfoStr != null
                    && !unloadInfoStr.equals("")) {
                // The unloading parts are ordered differently from the loading parts: side,
                // receiver name, receiver phone, arrival date, then address. The date is at index
                // 3 and the address at index 4.
                String[] unloadParts = unloadInfoStr.split("/");
                //收货方
                jsonObj1.put("ReceivingSide",
                        unloadParts[0]);
                System.out.println("成交登记_9");
                jsonObj1.put("ReceiverName",
                        unloadParts[1]);
                jsonObj1.put("ReceiverMobile", unloadParts[2]);
                System.out.println("成交登记_10");

                // Parses with the same yyyy-MM-dd pattern that upDateDisplay writes. A string that
                // does not parse throws ParseException into the outer catch.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date loadingDate = dateFormat.parse(loadParts[4]);
                Date receivedDate = dateFormat.parse(unloadParts[3]);
                // If the loading date is one day after the arrival date, diff is 86,400,000 ms and
                // the check below rejects it. Equal dates give 0 and are accepted. A rejection
                // sends nothing and leaves the button enabled.
                long diff = loadingDate.getTime() - receivedDate.getTime();
                if (diff > 0) {
                    toast.ToastShow(context, null, "到货日期必须在装货日期之后");
                } else {
                    jsonObj1.put("ReceivedTime", unloadParts[3]);
                    System.out.println("成交登记_11");
                    jsonObj1.put("ReceiverAddress",
                            unloadParts[4]);
                    //账号手机号
                    if (msp.find("Phone") != null
                            && !msp.find("Phone").equals("")) {

                        jsonObj1.put("Mobile",
                                msp.find("Phone"));
                    } else {

                        jsonObj1.put("Mobile",
                                "");
                    }

                    // The company and department fields are copied from preferences as stored, and
                    // may be null.
                    jsonObj1.put("CompanyID", msp.find("BratchID"));
                    jsonObj1.put("CompanyName", msp.find("BratchName"));
                    jsonObj1.put("DepartmentId", msp.find("DDDDCROP"));
                    jsonObj1.put("DepartmentName", msp.find("Depart"));

                    // The button is disabled before the request goes out, and the dialog is
                    // created before load is called. The handler dismisses this dialog, so it
                    // must already exist when the reply arrives.
                    submit.setEnabled(false);
                    dialog = MyProgressDialog.createDialog(this);
                    dialog.setMessage("正在提交...");
                    dialog.show();


                    System.out.println("成交登记_12");
                    System.out.println("===jsonObj1=" + "成交登记的参数="
                            + jsonObj1.toString());

                    // A new list for each request, so the handler never sees a reply left over
                    // from an earlier submit.
                    replyList = new ArrayList<>();
                    asyncLoader.load(urlList, replyList, responseHandler, jsonObj1);
                }
            } else {
                // Reached only when the unloading editor has not returned any text.
                toast.ToastShow(context, null, "请输入收货方信息");
                return;

            }


        } catch (Exception e) {
            // e.g. a "/" typed in a load or unload field shifts the parts, so a date does not parse
            toast.ToastShow(context, null, "提交信息有误，请重新输入");
        }

    }

}
