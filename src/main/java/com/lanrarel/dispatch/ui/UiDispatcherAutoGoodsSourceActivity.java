/*
 * A manual quote form that checks driver name, phone, price, plate and remark, then posts them as
 * JSON along with the goods id from the Intent and the employee name from preferences. submitData
 * validates the fields in order and stops at the first one that fails, showing a toast. It then
 * builds a new URL list and reply list, disables submit, shows a progress dialog and hands
 * everything to AsyncTaskLL.load with the handler. The handler closes the dialog, shows the
 * server's Remark and enables submit again. After a successful insert it remembers the joined
 * field values, so the next send with identical input is rejected.
 */
package com.lanrarel.dispatch.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrarel.dispatch.R;
import com.lanrarel.dispatch.custom.MyProgressDialog;
import com.lanrarel.dispatch.util.AsyncTaskLL;
import com.lanrarel.dispatch.util.MySharedPreference;
import com.lanrarel.dispatch.util.NetUtil;
import com.lanrarel.dispatch.util.SysApplication;
import com.lanrarel.dispatch.util.ToastCommon;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 手工报价
 */
public class UiDispatcherAutoGoodsSourceActivity extends Activity {
    private Button back;
    private TextView title, submit;
    private Context context;
    private MySharedPreference sharedPreference;
    private EditText etName, etPhone, etPrice, etCarID, etMark;
    private MyProgressDialog pDialog;
    private ToastCommon toast;
    private AsyncTaskLL asyncTask;
    /**
     * Both lists are built again on each submit and passed to asyncTask.load; the handler reads
     * the reply from replyList.
     */
    private ArrayList<String> urlList = null;
    private ArrayList<String> replyList = null;
    private String gsuid;
    /**
     * Starts empty, so the first submit is never treated as a repeat; after a successful insert it
     * holds the five field texts joined together.
     */
    private String lastSubmitted="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.auto_goodssource);
        setupView();
    }

    private void setupView() {
        context = getApplicationContext();
        asyncTask = new AsyncTaskLL(context);
        // Sent to the server as GoodsInfoGuid.
        gsuid = getIntent().getStringExtra("GSUID");
        toast = ToastCommon.createToastConfig();
        title = ((TextView) findViewById(R.id.topbar_title));
        title.setText("手工报价");

        sharedPreference = new MySharedPreference(context);
        back = (Button) findViewById(R.id.menuBtn);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etName = ((EditText) findViewById(R.id.driverName));
        etPhone = ((EditText) findViewById(R.id.driverPhone));
        etPrice = ((EditText) findViewById(R.id.driverPrice));
        etCarID = ((EditText) findViewById(R.id.driverCarID));
        etMark = ((EditText) findViewById(R.id.driverMaek));
        submit = (TextView) findViewById(R.id.submitTV);
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Connectivity is checked here before sending and again in the handler once the
                // reply arrives.
                if (!NetUtil.isConnected()) {
                    toast.ToastShow(context, null, "请检查网络连接");
                } else {
                    submitData();
                }
            }
        });
    }

    protected void submitData() {
        try {
            String path = "http://member.logistics.example:8012//InsertHandQuote";
            JSONObject param = new JSONObject();

            // Required fields are checked in the order name, phone, price, plate; the first empty
            // one shows a toast and nothing is sent.
            if (etName.getText().toString() != null && !etName.getText().toString().equals("")) {

                param.put("DriverName", etName.getText().toString());
            } else {
                toast.ToastShow(context, null, "请输入司机姓名");
                return;
            }
            if (etPhone.getText().toString() != null && !etPhone.getText().toString().equals("")) {
                param.put("DriverPhone", etPhone.getText().toString());
            } else {
                toast.ToastShow(context, null, "请输入司机电话");
                return;
            }
            if (etPrice.getText().toString() != null && !etPrice.getText().toString().equals("")) {
                param.put("Price", etPrice.getText().toString());
            } else {
                toast.ToastShow(context, null, "请输入提报价格");
                return;
            }
            if (etCarID.getText().toString() != null && !etCarID.getText().toString().equals("")) {
                // Removes each space from the plate one character at a time, so "AB 12 345"
                // becomes "AB12345".
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < etCarID.getText().toString().length(); i++) {
                    String u = etCarID.getText().toString().substring(i, i + 1);
                    if (u != null && !u.equals(" ")) {
                        sb.append(u);
                    }
                }
                // The cleaned plate is written back into the field, so the length check, the value
                // sent and the repeat check all use the text without spaces.
                etCarID.setText(sb.toString());
                // After spaces are removed the plate must have exactly 7 characters; "AB12345"
                // passes, while "AB1234" is rejected.
                if (etCarID.getText().toString().length() != 7) {
                    toast.ToastShow(context, null, "请输入规范的车牌号码");
                    return;
                }

                param.put("VehLicenseNo", etCarID.getText().toString());
            } else {
                toast.ToastShow(context, null, "请输入车牌号码");
                return;
            }
            if (etMark.getText().toString() != null && !etMark.getText().toString().equals("")) {
                param.put("Remarks", etMark.getText().toString());
            } else {
                // An empty remark is still sent as an empty string, so the Remarks key is always
                // present.
                param.put("Remarks", "");
            }
            param.put("GoodsInfoGuid", gsuid);
            param.put("EmployeeName", sharedPreference.find("TRUENAME"));

            if(!lastSubmitted.equals("")&&lastSubmitted!=null){
                // Joins the fields in the same order the handler uses when it stores
                // lastSubmitted, so identical input gives an equal string.
                String currentInfo=etName.getText().toString()+etPhone.getText().toString()+etPrice.getText().toString()+etCarID.getText().toString()
                        +etMark.getText().toString();
                if(currentInfo.equals(lastSubmitted)){
                    toast.ToastShow(context,null,"提交信息重复，请重新输入");
                    return;
                }
            }
            urlList = new ArrayList<String>();
            urlList.add(path);
            replyList = new ArrayList<String>();

            System.out.println("添加手工报价的参数：" + param.toString());
            // Submit stays disabled while the request is in progress; every path in the handler
            // enables it again.
            submit.setEnabled(false);
            pDialog = MyProgressDialog.createDialog(this);
            pDialog.setMessage("正在提交数据中...");
            pDialog.show();
            // The handler reads the response from the last entry of replyList.
            asyncTask.load(urlList, replyList, handler, param);


        } catch (Exception e) {
        }

    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // If the connection drops, the reply is not read; the dialog closes and the user can
            // try again.
            if (!NetUtil.isConnected()) {
                submit.setEnabled(true);
                pDialog.dismiss();
                toast.ToastShow(context, null, "请检查网络连接");
                return;
            }
            // An empty reply list is treated as a server failure.
            if (replyList.size() == 0) {
                submit.setEnabled(true);
                pDialog.dismiss();
                toast.ToastShow(context, null, "服务器异常，请重试");
                return;
            }

            pDialog.dismiss();
            // Only the last entry is used as the reply.
            String insertData = replyList.get(replyList.size() - 1);
            System.out.println("添加报价数据的结果：" + insertData);

            try {
                JSONObject obj = new JSONObject(insertData);
        // Remark is shown whether or not the insert worked; if the key is missing, getString
        // throws and the catch below runs.
        String message = obj.getString("Remark");
                toast.ToastShow(context, null, message);
                boolean b = obj.getBoolean("Success");
                // Only a successful insert updates lastSubmitted; after a failure, the same data
                // can be sent again.
                if (b) {//插入成功
                    submit.setEnabled(true);
                    // Reads the fields as they are when the reply arrives, including the plate
                    // already cleaned of spaces.
                    lastSubmitted=etName.getText().toString()+etPhone.getText().toString()+etPrice.getText().toString()+etCarID.getText().toString()
                    +etMark.getText().toString();
                } else {
                    submit.setEnabled(true);
                }

            } catch (Exception e) {
                // A reply that is no JSON or lacks Remark or Success: the user can send again.
                submit.setEnabled(true);
                toast.ToastShow(context, null, "服务器异常，请重试");
            }

        }
    };

}
