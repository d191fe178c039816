/*
 * Fragment for a payment screen with a total amount, three payment-method rows and a list of saved
 * cards in which at most one card is selected. onCreateView inflates the layout, stores the host
 * activity and wires the views; onResume then reshapes the host MainActivity's toolbar and hides
 * its navigation widgets. The saved-card adapter keeps the chosen row in the fragment's
 * lastSelectedPosition and redraws every row after each radio tap, so only that row is checked and
 * shows its extra section.
 */
package solderio.com.wallet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import solderio.com.R;
import solderio.com.activities.MainActivity;
import solderio.com.library.Log;

public class CompletePaymentFragment extends Fragment implements View.OnClickListener {

    String TAG = this.getClass().getName();
    View mView;
    Activity thisActivity;
    TextView totalAmtTxt;
    LinearLayout debitCardLinear, creditCardLinear, netBankingLinear;
    RecyclerView savedCardRView;
    /**
     * -1 means no card is selected, so on first bind every row is unchecked with its extra section
     * hidden.
     */
    int lastSelectedPosition = -1;

    public static CompletePaymentFragment newInstance() {
        return new CompletePaymentFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        // Relies on thisActivity set in onCreateView, which runs before onResume, and on the host
        // being a MainActivity; the cast fails for any other host.
        super.onResume();
        ((MainActivity) thisActivity).homeImg.setVisibility(View.GONE);
        ((MainActivity) thisActivity).headLinear.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).headLinear.setGravity(Gravity.LEFT);
        ((MainActivity) thisActivity).toolbarTxt.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).toolbarTxt.setText("Complete Payment");
        ((MainActivity) thisActivity).bottomNavigationView.setVisibility(View.GONE);
        // Reads the toolbar text back only to log it.
        String txt = ((MainActivity) thisActivity).toolbarTxt.getText().toString();

        Log.i(TAG, "get create tooltxt==>> " + txt);
        ((MainActivity) getActivity()).humbericon.setVisibility(View.GONE);
        ((MainActivity) getActivity()).backicon.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).notificationFrame.setVisibility(View.GONE);
        ((MainActivity) thisActivity).walletBalanceLinear.setVisibility(View.GONE);
        ((MainActivity) thisActivity).aadharLinear.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_complete_payment, container, false);
        // Stored here for onResume and the layout manager, both of which run after this call.
        thisActivity = getActivity();

        initialize();
        return mView;
    }

    private void initialize() {
        totalAmtTxt = mView.findViewById(R.id.total_amt_txt);
        debitCardLinear = mView.findViewById(R.id.debit_card_linear);
        creditCardLinear = mView.findViewById(R.id.credit_card_linear);
        netBankingLinear = mView.findViewById(R.id.netbanking_linear);
        savedCardRView = mView.findViewById(R.id.saved_card_rview);

        debitCardLinear.setOnClickListener(this);
        creditCardLinear.setOnClickListener(this);
        netBankingLinear.setOnClickListener(this);

        LinearLayoutManager llm = new LinearLayoutManager(thisActivity, LinearLayoutManager.VERTICAL, false);
        savedCardRView.setLayoutManager(llm);
        // Fixed size tells the RecyclerView that adapter changes do not alter its own dimensions,
        // which holds because the item count is constant.
        savedCardRView.setHasFixedSize(true);

        savedCardRView.setAdapter(new SavedCardAdapter());
    }

    @Override
    public void onClick(View view) {
        // Only the credit card row has a case and it does nothing; taps on the other two rows fall
        // through with no effect.
        switch (view.getId()) {
            case R.id.credit_card_linear:
                break;
        }
    }

    /**
     * Binds two placeholder rows that are not tied to card data; selection state lives in the
     * enclosing fragment.
     */
    public class SavedCardAdapter extends RecyclerView.Adapter<SavedCardAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {
            RadioButton bankRadio;
            TextView cardNumberTxt, bankNameTxt, paynowTxt;
            EditText cvvEdTxt;
            ImageView deleteIconImg;
            LinearLayout hideLinear;

            public ViewHolder(View v) {
                super(v);
                bankRadio = v.findViewById(R.id.bank_radio);
                cardNumberTxt = v.findViewById(R.id.card_number_txt);
                bankNameTxt = v.findViewById(R.id.bank_name_txt);
                paynowTxt = v.findViewById(R.id.pay_now_txt);
                cvvEdTxt = v.findViewById(R.id.cvv_edtxt);
                deleteIconImg = v.findViewById(R.id.delete_img);
                hideLinear = v.findViewById(R.id.hide_linear);

                bankRadio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tapped row is checked at once, and the full rebind below then
                        // unchecks every other row by comparing positions.
                        bankRadio.setChecked(true);
                        lastSelectedPosition = getAdapterPosition();

                        // Rebinding all rows is what clears the previous choice, since each bind
                        // recomputes its checked state from lastSelectedPosition.
                        notifyDataSetChanged();

                    }
                });
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_saved_card, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // A row is checked only when its position equals the stored selection, e.g. with
            // selection 1, row 0 is unchecked and row 1 checked.
            holder.bankRadio.setChecked(lastSelectedPosition == position);

            // The hidden section, which holds the CVV field and pay button, is shown only on the
            // checked row.
            if (holder.bankRadio.isChecked())
                holder.hideLinear.setVisibility(View.VISIBLE);
            else
                holder.hideLinear.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            // The list always shows exactly two rows.
            return 2;
        }
    }
}
