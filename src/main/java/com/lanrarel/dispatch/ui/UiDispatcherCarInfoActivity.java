/*
 * A form for plate, driver name, driver phone and deal amount that returns the values to the
 * activity that started it, without sending anything to a server. Saving checks the four fields in
 * that order and stops at the first empty one with a toast. When all four are filled, it joins
 * them with "/" into the DRIVERINFO extra, sets RESULT_OK and finishes. The back button finishes
 * without setting a result, so the caller gets the default RESULT_CANCELED. The caller has to
 * start this screen with startActivityForResult to receive the data.
 */
package com.lanrarel.dispatch.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrarel.dispatch.R;
import com.lanrarel.dispatch.util.ShowDialog;
import com.lanrarel.dispatch.util.SysApplication;
import com.lanrarel.dispatch.util.ToastCommon;

/**
 * 报价录入
 */
public class UiDispatcherCarInfoActivity extends Activity implements
        View.OnClickListener {

    private Context context;
    private EditText etCarID, etDriverName, etDriverPhone, etCash;
    private Button back;
    private TextView title, save;
    private ToastCommon toast;
    private ShowDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.register_carinfo);
        setupView();
    }

    private void setupView() {
        context = getApplicationContext();
        toast = ToastCommon.createToastConfig();
        title = ((TextView) findViewById(R.id.topbar_title));
        title.setText("车辆信息");
        back = (Button) findViewById(R.id.menuBtn);
        back.setOnClickListener(this);
        save = (TextView) findViewById(R.id.saveDriverInfo);
        save.setOnClickListener(this);
        etDriverName = ((EditText) findViewById(R.id.driverName));
        etCarID = ((EditText) findViewById(R.id.carID));
        etDriverPhone = ((EditText) findViewById(R.id.driverPhone));
        etCash = ((EditText) findViewById(R.id.driverCash));
        dialog = new ShowDialog(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menuBtn:
                finish();
                break;
            case R.id.saveDriverInfo:
                // The empty branch means the field is accepted; only the else branch does
                // anything, stopping the save.
                if (etCarID.getText().toString() != null
                        && !etCarID.getText().toString().equals("")) {

                } else {
                    toast.ToastShow(this, null, "请输入车牌号码");
                    return;
                }
                if (etDriverName.getText().toString() != null
                        && !etDriverName.getText().toString().equals("")) {

                } else {
                    toast.ToastShow(context, null, "请输入司机姓名");
                    return;
                }
                if (etDriverPhone.getText().toString() != null
                        && !etDriverPhone.getText().toString().equals("")) {

                } else {
                    toast.ToastShow(context, null, "请输入司机电话");
                    return;
                }
                if (etCash.getText().toString() != null
                        && !etCash.getText().toString().equals("")) {

                } else {
                    toast.ToastShow(context, null, "请输入成交金额");
                    return;
                }
                // For plate "AB12345", name "Driver", phone "5551234" and amount "800", this gives
                // "AB12345/Driver/5551234/800", in that field order.
                String driverInfo = etCarID.getText().toString() + "/"
                        + etDriverName.getText().toString() + "/"
                        + etDriverPhone.getText().toString() + "/"
                        + etCash.getText().toString();
                // The target class only labels the Intent; setResult sends it back to whichever
                // activity started this one for a result.
                Intent i = new Intent(UiDispatcherCarInfoActivity.this,
                        UiDispatcherPriceRegisterActivity.class);
                i.putExtra("DRIVERINFO", driverInfo);
                // The result has to be set before finish so that the caller receives it.
                setResult(Activity.RESULT_OK, i);
                finish();
                break;
            default:
                break;
        }

    }


}
