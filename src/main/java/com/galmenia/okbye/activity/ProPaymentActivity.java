package com.galmenia.okbye.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galmenia.okbye.R;
import com.galmenia.okbye.data.SettingsDm;

/**
 * Only inflates its layout; the card-format constants and fields are declared but never read here.
 */
public class ProPaymentActivity extends AppCompatActivity {

    private static final char CARD_NUMBER_DIVIDER = '-';
    /**
     * With modulo 5, index i (0-based) holds the divider when (i + 1) % 5 == 0, i.e. indices 4, 9,
     * 14 in 0000-0000-0000-0000.
     */
    private static final int CARD_NUMBER_DIVIDER_MODULO = 5; // means divider position is every 5th symbol beginning with 1
    private static final int CARD_NUMBER_DIVIDER_POSITION = CARD_NUMBER_DIVIDER_MODULO - 1; // means divider position is every 4th symbol beginning with 0
    /**
     * 16 digits plus 3 dividers gives 19.
     */
    private static final int CARD_NUMBER_TOTAL_SYMBOLS = 19; // size of pattern 0000-0000-0000-0000
    private static final int CARD_NUMBER_TOTAL_DIGITS = 16; // max numbers of digits in pattern: 0000 x 4
    private static final char CARD_DATE_DIVIDER = '/';
    /**
     * Indices where (i + 1) % 3 == 0; in MM/YY that is index 2.
     */
    private static final int CARD_DATE_DIVIDER_MODULO = 3; // means divider position is every 3rd symbol beginning with 1
    private static final int CARD_DATE_DIVIDER_POSITION = CARD_DATE_DIVIDER_MODULO - 1; // means divider position is every 2nd symbol beginning with 0
    /**
     * 4 digits plus 1 divider gives 5.
     */
    private static final int CARD_DATE_TOTAL_SYMBOLS = 5; // size of pattern MM/YY
    private static final int CARD_DATE_TOTAL_DIGITS = 4; // max numbers of digits in pattern: MM + YY

    private static final int CARD_CVC_TOTAL_SYMBOLS = 3; // size of pattern CVC (3 digits)


    FrameLayout frame_monthly_buy;
    TextView txt_lifetime_amount;
    FrameLayout frame_lifetime_buy;
    FrameLayout frame_yearly_buy;
    TextView txt_monthly;
    TextView txt_yearly;


    int installments = 1;
    SettingsDm settingsDm;
    private ProgressDialog dialog;
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_payment);
    }
}
