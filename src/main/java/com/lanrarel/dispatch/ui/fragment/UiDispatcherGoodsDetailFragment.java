package com.lanrarel.dispatch.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrarel.dispatch.R;
import com.lanrarel.dispatch.model.GoodsDetail;
import com.lanrarel.dispatch.util.AsyncTaskLL;
import com.lanrarel.dispatch.util.AutoListView;
import com.lanrarel.dispatch.util.MySharedPreference;
import com.lanrarel.dispatch.util.NetUtil;
import com.lanrarel.dispatch.util.ToastCommon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that shows one page of goods detail rows in an AutoListView and handles its
 * pull-to-refresh and load-more callbacks. Each fetch goes from getData to listFetcher on a worker
 * thread, then asyncLoader, then responseHandler, which parses the reply into goodsSource.
 * Separately, loadData posts goodsSource to uiHandler after a one-second delay to end the list's
 * refresh or load state. The adapter reads goodsSource directly.
 */
@SuppressLint("NewApi")
public class UiDispatcherGoodsDetailFragment extends Fragment implements AutoListView.OnRefreshListener,AutoListView.OnLoadListener
{
	private Context context;
	private AutoListView autolist;
	private GoodsSourceAdapter adapter;
	private MySharedPreference msp;
	private AsyncTaskLL asyncLoader;
	private ToastCommon toast;
	/**
	 * Page number sent as PageNum. It starts at 1, goes up on each load-more and goes down on
	 * refresh, but never below 1.
	 */
	private int page=1;
	/**
	 * A new list is made for every request; asyncLoader fills it, and responseHandler reads only
	 * its last element.
	 */
	private ArrayList<String> replyList=null;
	private String gsuid;
	private List<GoodsDetail> goodsSource=new ArrayList<GoodsDetail>();
	/**
	 * Scratch list holding the rows parsed from a single response before they are copied into
	 * goodsSource.
	 */
	private List<GoodsDetail> goodsSources=new ArrayList<GoodsDetail>();
	private List<GoodsDetail> loadedRows=new ArrayList<GoodsDetail>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		context=this.getActivity().getApplicationContext();
		msp=new MySharedPreference(getActivity());
		toast=ToastCommon.createToastConfig();
		asyncLoader=new AsyncTaskLL(getActivity());
		View v=inflater.inflate(R.layout.dispatch_operate_detail, null);
		autolist=(AutoListView)v.findViewById(R.id.lvGoodsDetail);
		adapter=new GoodsSourceAdapter(getActivity());
		autolist.setAdapter(adapter);
		// GSUID is read once when the view is created, so a later change in preferences is not
		// seen until the view is rebuilt.
		gsuid=msp.find("GSUID");
		autolist.setOnRefreshListener(this);
		autolist.setOnLoadListener(this);
		return v;
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The first fetch runs once the host activity exists, with page still at 1.
		getData();
	}
	private void getData()
	{
		// When offline, a toast is shown and no thread is started, so replyList and goodsSource
		// keep their previous contents.
		if(!NetUtil.isConnected())
		{
			toast.ToastShow(context, null, "请检查网络连接");
			return;
		}
		new Thread(listFetcher).start();
	}
	private Runnable listFetcher=new Runnable()
	{
		public void run()
		{
			try
			{
				String path ="http://dispatch.example:8012//GetDetailList"; 
				System.out.println("第"+page+"次加载==="+path);
				ArrayList<String> urlList=new ArrayList<String>();
				urlList.add(path);
				JSONObject jsonObj1 = new JSONObject();
				// A missing GSUID is sent as an empty string so the key is always present, e.g.
				// {"GoodsInfoGuid":"","PageNum":1}.
				if(gsuid==null)
				{
					jsonObj1.put("GoodsInfoGuid", "");
				}
				else
				{
					jsonObj1.put("GoodsInfoGuid", gsuid);
					
				}
				jsonObj1.put("PageNum", page);
				System.out.println("===jsonObj1==" + jsonObj1.toString());
				replyList=new ArrayList<String>();
				// responseHandler is notified once the reply lands in replyList; exceptions thrown
				// while building the request are swallowed.
				asyncLoader.load(urlList, replyList, responseHandler,jsonObj1);
			}
			catch(Exception e)
			{
				
			}
		}
	};
	private Handler responseHandler=new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if(!NetUtil.isConnected())
			{
				toast.ToastShow(context, null, "请检查网络连接");
				return;
			}
			// An empty reply list is treated as a server failure.
			if(replyList.size()==0)
			{
				toast.ToastShow(context, null, "服务器异常，请重试");
				return;
			}
			String str = replyList.get(replyList.size() - 1);
			System.out.println("货物乡情的数据："+str);
			try
			{
				JSONObject obj=new JSONObject(str);
				boolean b=obj.getBoolean("Success");
				// When Success is false, the method returns before the lists are touched, so the
				// rows already shown stay.
				if(!b)
				{
					toast.ToastShow(context, null, "数据获取失败，请重试");
					return;
				}
				JSONArray arr=obj.getJSONArray("List");
				// An empty page also returns early, so the previous page's rows stay displayed.
				if(arr.length()==0)
				{
					toast.ToastShow(context, null, "暂时没有数据");
					return;
				}
				// Both lists are cleared, so goodsSource ends up holding only this response; for
				// example, ten rows from page 2 replace page 1's rows instead of being added to
				// them.
				goodsSource.clear();
				goodsSources.clear();
				for (int i = 0; i < arr.length(); i++)
				{
					JSONObject item=arr.getJSONObject(i);
					GoodsDetail gd=new GoodsDetail();
					gd.setOperateState(item.getString("GoodsStatus"));
					gd.setOperateTime(item.getString("PublicTime"));
					gd.setSigner(item.getString("Publisher"));
					goodsSources.add(gd);
				}
				if (LOADTYPE == 0)
				{
					if (goodsSource.size() > 0)
					{
						goodsSource.clear();
					}
				}
				goodsSource.addAll(goodsSources);
				// This posts a message with what 0 after the one-second delay, which redraws the
				// list with the new rows.
				initData();
			}
			catch(Exception e)
			{
				
			}
		}
	};
	
	public void initData()
	{
		System.out.println("加载信息");
		loadData(0);
	}
	private int LOADTYPE = 0;
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
        	// msg.obj is the goodsSource list itself, not a copy.
        	List<GoodsDetail> result =(List<GoodsDetail> ) msg.obj;
            switch (msg.what) {
            // Case 0 means refresh: loadedRows is rebuilt; case 1 means load more: rows are appended.
            case 0:
            	System.out.println("456");
                autolist.onRefreshComplete();
                loadedRows.clear();
                loadedRows.addAll(result);
                break;
            case 1:
            	System.out.println("=====123");
                autolist.onLoadComplete();
                loadedRows.addAll(result);
                break;
            }
            // Tells AutoListView how many rows the last message carried.
            autolist.setResultSize(result.size());
            adapter.notifyDataSetChanged();
        }
    };
    private void loadData(final int what) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The message carries goodsSource as it is after this one-second delay,
                    // whether or not the network reply has arrived by then.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message msg = uiHandler.obtainMessage();
                msg.what = what;
                msg.obj = goodsSource;
                uiHandler.sendMessage(msg);
            }

        }).start();

    }
	@Override
	public void onLoad()
	{
		 // Advances the page and fetches it, then schedules a load-more message with what 1.
		 page++;
		 getData();
         loadData(1);
	}

	@Override
	public void onRefresh()
	{
		// Refresh steps back one page: page 3 becomes 2, and page 1 stays 1.
		if (page > 1)
            page--;
        getData();
        loadData(0);
	}
	
	/**
	 * Rows are read straight from goodsSource, not from loadedRows, so the list shows whatever the last
	 * server response put there.
	 */
	class GoodsSourceAdapter extends BaseAdapter
	{
		LayoutInflater in;
		Context c;
		public GoodsSourceAdapter(Context c)
		{
			this.c=c;
			in=LayoutInflater.from(c);
		}
		@Override
		public int getCount()
		{
			return goodsSource.size();
		}

		@Override
		public Object getItem(int position)
		{
			return goodsSource.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View cView, ViewGroup parent)
		{
			ViewHolder h=null;
			// Each row layout is inflated once, and its TextViews are cached in the view's tag for
			// reuse.
			if(cView==null)
			{
				cView=in.inflate(R.layout.goods_detail_item, null);
				h=new ViewHolder();
				h.state=(TextView)cView.findViewById(R.id.state);
				h.time=(TextView)cView.findViewById(R.id.time);
				h.signer=(TextView)cView.findViewById(R.id.signer);
				h.num=(TextView)cView.findViewById(R.id.num);
				cView.setTag(h);
			}
			else
			{
				h=(ViewHolder)cView.getTag();
			}
			h.state.setText(goodsSource.get(position).getOperateState());
			h.time.setText(goodsSource.get(position).getOperateTime());
			h.signer.setText(goodsSource.get(position).getSigner());
			// Shows a 1-based row number, so position 0 displays "1".
			h.num.setText((position + 1) + "");
			return cView;
		}
		
	}
	class ViewHolder
	{
		TextView state;
		TextView time;
		TextView signer;
		TextView num;
	}
}
