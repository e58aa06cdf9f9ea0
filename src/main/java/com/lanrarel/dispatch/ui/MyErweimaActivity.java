/*
 * Shows a person's name, phone and department taken from the launching Intent, together with a QR
 * code for an identifier read from shared preferences. onCreate builds the views and the
 * preference helper through setupView, which must run before onStart because onStart reads that
 * helper. onStart uses USERGUID, falls back to NAME when that is missing or empty, and passes the
 * text to createQRImage. A worker thread encodes the text with ZXing into a black-and-white bitmap
 * kept in a field, then posts a message. The handler puts that bitmap on the ImageView from the
 * thread that created the handler.
 */
package com.lanrarel.dispatch.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanrarel.dispatch.R;
import com.lanrarel.dispatch.util.MySharedPreference;
import com.lanrarel.dispatch.util.SysApplication;

import java.util.Hashtable;

/**
 * 个人二维码
 */
public class MyErweimaActivity extends Activity {
    private MySharedPreference sharedPreference;
    /**
     * Written by the worker thread and read by the handler only after the message is sent, so the
     * image is complete when it is shown.
     */
    private Bitmap bitmap;
    /**
     * Size in pixels of both the encoded matrix and the bitmap; the pixel array has width times
     * height entries, 90,000 at 300 by 300.
     */
    public static int QR_WIDTH = 300;
    public static int QR_HEIGHT = 300;
    private ImageView erweima;
    private String imageUrl;
    private TextView tvName,tvTel,tvDepar;
    private void setupView() {
        sharedPreference = new MySharedPreference(this);

        tvName=(TextView)findViewById(R.id.topbar_title);
        tvTel=(TextView)findViewById(R.id.uPhone);
        tvDepar=(TextView)findViewById(R.id.name);
        erweima = (ImageView) findViewById(R.id.imageView1);
        tvName.setText(getIntent().getStringExtra("TRUENAME"));
        tvTel.setText(getIntent().getStringExtra("TEL"));
        tvDepar.setText(getIntent().getStringExtra("DEPAR"));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.erweima);
        setupView();
    }

    @Override
    protected void onStart() {

        super.onStart();
        // onStart runs on each return to the foreground, so the code is encoded again every time.
        imageUrl = sharedPreference.find("USERGUID");
        if (imageUrl == null || imageUrl.equals("")) {
            imageUrl = sharedPreference.find("NAME");
        }
        createQRImage(imageUrl);

    }

    public void createQRImage(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
                    // UTF-8 lets non-ASCII text such as a fallback name be encoded.
                    hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                    BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
                    int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
                    for (int y = 0; y < QR_HEIGHT; y++) {
                        for (int x = 0; x < QR_WIDTH; x++) {
                            // Pixels are stored row by row, so x=5, y=2 goes to index 2*300+5=605;
                            // a set module becomes opaque black and any other module opaque white.
                            pixels[y * QR_WIDTH + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
                        }
                    }
                    bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
                    bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
                    // The message carries no data; the handler only uses it as a signal to show
                    // the bitmap.
                    handler.sendEmptyMessage(0);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Created without a Looper argument while the activity is built, so it runs on the main
     * thread, where touching the ImageView is allowed.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            erweima.setImageBitmap(bitmap);
        }

    };

}
