/*
 * Shows the customer card number held by SessionManager both as text and as a CODE_128 barcode
 * image. onCreate inflates the layout, wires the close icon, and attaches a shared touch listener
 * across the view tree through setupUI. It then passes the card number to createBarcodeBitmap and
 * puts the resulting bitmap in the image view. A null card number, or input the writer rejects
 * with IllegalArgumentException, yields a null bitmap rather than an exception.
 */
package com.dorrarix.jmart2go.viewcontroller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.dorrarix.jmart2go.R;

import java.util.EnumMap;
import java.util.Map;

import app.listeners.BarcodeTouchListener;
import app.listeners.FinishClickListener;
import com.dorrarix.jmart2go.session.SessionManager;

public class BarcodeFragment extends Activity {
    public RelativeLayout barcodeParent;
    public ImageView closeIcon, barcodeImage;
    public TextView cardNumberView;
    public static final int defaultFlag=0;

    /**
     * Returns null for null data or when the writer throws IllegalArgumentException; a
     * WriterException is left to the caller. The hints map stays null for text with no character
     * above 255, so the writer's default charset applies.
     */
    public Bitmap createBarcodeBitmap(String data, BarcodeFormat format, int width, int height) throws WriterException {
        if (data == null) {
            return null;
        }
        // Characters above Latin-1 need an explicit UTF-8 charset hint
        String encoding = null;
        for (int i = 0; i < data.length(); i++) {
            if (data.charAt(i) > 255) {
                encoding = "UTF-8";
                break;
            }
        }
        Map<EncodeHintType,String> hints = null;
        if (encoding != null) {
            hints = new EnumMap<EncodeHintType,String>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        try {
            result = writer.encode(data, format, width, height, hints);
        } catch (IllegalArgumentException iae) {
            return null;
        }
        // The bitmap is sized from the matrix rather than from the requested width and height,
        // because the writer can return a matrix larger than requested.
        int matrixWidth = result.getWidth();
        int matrixHeight = result.getHeight();
        int[] pixels = new int[matrixWidth * matrixHeight];
        // Fills the pixels row by row: cell (x, y) lands at y * matrixWidth + x. With a 300-wide
        // matrix, cell (5, 2) goes to index 605. Set cells become black and all others white.
        for (int y = 0; y < matrixHeight; y++) {
            int offset = y * matrixWidth;
            for (int x = 0; x < matrixWidth; x++) {
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
        return bitmap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes the window resize when the soft keyboard opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_fragment);
        this.barcodeParent = (RelativeLayout) findViewById(R.id.rl_barcode_parent);
        this.cardNumberView = (TextView) findViewById(R.id.tv_user_card_number);
        this.barcodeImage = (ImageView) findViewById(R.id.iv_member_barcode);
        this.closeIcon = (ImageView) findViewById(R.id.iv_close_icon);

        this.closeIcon.setOnClickListener(new FinishClickListener(this));
        setupUI(barcodeParent);
        String cardValue = SessionManager.getCustomerCardNumber();
        this.cardNumberView.setText(cardValue);
        // A WriterException is only logged and leaves the image view without a barcode. A null
        // card number reaches setImageBitmap as a null bitmap.
        try {
            this.barcodeImage.setImageBitmap(createBarcodeBitmap(cardValue, BarcodeFormat.CODE_128, 300, 110));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
    @SuppressLint("ClickableViewAccessibility")
    public void setupUI(View view) {
        // EditText views get no listener from here; every other view in the tree shares the single
        // BarcodeTouchListener.INSTANCE.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(BarcodeTouchListener.INSTANCE);
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }
}
