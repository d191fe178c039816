/*
 * Builds the payment-preference screen: a spinner with four options and a gift-voucher section
 * whose visibility follows the selection. Choosing Cards hides the voucher layout, and any other
 * entry shows it. The save button only checks the trimmed gift email against emailPattern and
 * tints a bad entry; it sends nothing and stores nothing.
 */
package solderio.com.profile;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.regex.Pattern;

import solderio.com.R;
import solderio.com.library.CustomButtonUB;
import solderio.com.library.Log;
import solderio.com.model.EarningListItem;

public class PaymentSettingFragment extends Fragment {

    private View mView;
    Activity thisActivity;
    private EditText giftemailEdtxt,passwordEdTxt;
    private Spinner paymentOptionSpinner;
    private CustomButtonUB saveChangeBtn;
    private LinearLayout giftlayout;
    String email;
    String emailPattern ="^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    ArrayList<EarningListItem> dataModels = new ArrayList<>();


    public final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
            "[a-zA-Z0-9+._%-+]{1,256}@[a-zA-Z0-9][a-zA-Z0-9-]{0,64}("
                    + ".[a-zA-Z0-9][a-zA-Z0-9-]{0,25})+"
    );

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_paymentsetting, container,false);
        thisActivity=getActivity();
        thisActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        giftlayout=(LinearLayout) mView.findViewById(R.id.giftvoucher_layout);
        paymentOptionSpinner = (Spinner) mView.findViewById(R.id.paymentchoice_spinner);
        giftemailEdtxt=(EditText)mView.findViewById(R.id.giftemail_edtxt);
        passwordEdTxt=(EditText)mView.findViewById(R.id.password_edtxt);
        saveChangeBtn=(CustomButtonUB) mView.findViewById(R.id.savechange_btn);
         saveChangeBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
             String strEmail = giftemailEdtxt.getText().toString().trim();
             // Empty text passes, and a mismatch is shown only on API 21 and later, where
             // setBackgroundTintList exists; nothing in this fragment clears the tint once it is
             // set.
             if (!strEmail.matches(emailPattern) && !strEmail.isEmpty() && Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                 ColorStateList csl = ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent));
                 giftemailEdtxt.setBackgroundTintList(csl);
                 giftemailEdtxt.setTextColor(csl);
             }

         }
     });
        // Index 0 is a prompt entry and the spinner starts on it; the listener compares entry
        // text, so renaming Cards here needs the same change in onItemSelected.
        String[] paymentOption = { "Select Payment Preference" ,"Cards", "Amazon Voucher", "Flipkart Voucher"};

        ArrayAdapter adapter = new ArrayAdapter<String>(thisActivity, R.layout.list_paymentoption_spinner, R.id.spinner_txt, paymentOption);
        paymentOptionSpinner.setAdapter(adapter);

        paymentOptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Compares by label, not position; the first layout pass normally reports the
                // prompt at index 0, which leaves the voucher layout visible.
                String selectedvendor = paymentOptionSpinner.getSelectedItem().toString();
                Log.i("Selected item ==>> ", selectedvendor );
                if(selectedvendor.equals("Cards"))
                {
                    Log.i("Selected item11 ==>> ", selectedvendor );
                    // GONE removes the voucher section from the layout entirely, so the views
                    // below it move up.
                    giftlayout.setVisibility(View.GONE);
                }else {
                    giftlayout.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return mView;
    }
}
