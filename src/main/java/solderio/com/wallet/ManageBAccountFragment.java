/*
 * Shows a bank-account management screen inside MainActivity's shared container. onCreateView
 * inflates the layout, caches the hosting activity and wires the add-account label, and onResume
 * sets up MainActivity's toolbar and hides its other chrome for this screen. Tapping the label
 * swaps AddBankAccountFragment into the container and pushes that change on the back stack, so
 * Back returns here. The activity reference is cached in onCreateView, and both onResume and
 * replaceFragment cast it to MainActivity, so it must be set before either runs.
 */
package solderio.com.wallet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import solderio.com.R;
import solderio.com.activities.MainActivity;
import solderio.com.library.Log;

public class ManageBAccountFragment extends Fragment implements View.OnClickListener {
    View mView;
    Activity thisActivity;
    TextView addNewAccountTxt;
    /**
     * getClass().getName() yields the fully qualified class name, so log lines from this screen
     * are tagged with the package path.
     */
    String TAG=getClass().getName();
    RecyclerView bankDetailRview;
    public static ManageBAccountFragment newInstance() {
        return new ManageBAccountFragment();
    }

    public ManageBAccountFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Runs each time the screen comes to the foreground, including after Back pops
        // AddBankAccountFragment, so the title and hidden chrome are reapplied after another
        // screen has changed them.
        super.onResume();
        ((MainActivity)thisActivity).homeImg.setVisibility(View.GONE);
        ((MainActivity)thisActivity).headLinear.setVisibility(View.VISIBLE);
        ((MainActivity)thisActivity).headLinear.setGravity(Gravity.LEFT);
        ((MainActivity)thisActivity).toolbarTxt.setVisibility(View.VISIBLE);
        ((MainActivity)thisActivity).toolbarTxt.setText("Manage Bank Account");
        ((MainActivity)thisActivity).bottomNavigationView.setVisibility(View.GONE);
        String tooltxt=((MainActivity)thisActivity).toolbarTxt.getText().toString();
        Log.i(TAG,"get create tooltxt==>> "+tooltxt);
        ((MainActivity) getActivity()).humbericon.setVisibility(View.GONE);
        ((MainActivity) getActivity()).backicon.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).notificationFrame.setVisibility(View.GONE);
        ((MainActivity)thisActivity).walletBalanceLinear.setVisibility(View.GONE);
        ((MainActivity)thisActivity).aadharLinear.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_manage_bank_account, container, false);
        // Cached before initialize so the click handler and onResume can reach MainActivity's
        // views and fragment manager.
        thisActivity=getActivity();
        initialize();
        return mView;
    }

    private void initialize() {
        addNewAccountTxt=(TextView) mView.findViewById(R.id.add_new_account_txt) ;
        bankDetailRview=(RecyclerView) mView.findViewById(R.id.bank_detail_rview);

        addNewAccountTxt.setOnClickListener(this);
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View view) {
        int id =view.getId();
        if (id == R.id.add_new_account_txt) {
            replaceFragment(AddBankAccountFragment.newInstance(), "AddBankAccountFragment");

        }
    }

    /**
     * Replaces whatever occupies container_main with the given fragment and records the
     * transaction under sName, so pressing Back restores this screen.
     */
    public void replaceFragment(Fragment fragment, String sName) {
        ((MainActivity)thisActivity).getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_main, fragment).addToBackStack(sName).commit();
    }
}
