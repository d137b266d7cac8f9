package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

import java.util.ArrayList;

/**
 * Mobile money transfer: signs in to the money server under the dialer's account, then shows the
 * input page and the confirmation page. The server is at the "money_server" setting.
 */
public final class MoneyTransferActivity extends FragmentActivity implements Handler.Callback {
    static MoneyServerConnection connection;
    static ArrayList countries = new ArrayList();
    static TransferInfo transferInfo = new TransferInfo();
    static TransferCost transferCost = new TransferCost();
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.money_transfer_layout);
        handler = new Handler(this);
        SharedPreferences prefs = getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
        TransferSession.userName = prefs.getString("username", "");
        TransferSession.password = prefs.getString("password", "");
        if (connection != null) {
            connection.close();
        }
        connection = new MoneyServerConnection(this, prefs.getString("money_server", getString(R.string.money_server)));
        countries.clear();
        new ConnectionTask(this).execute();
    }

    /**
     * The input page loads its lists when it resumes, so coming back gets a new one.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (getSupportFragmentManager().findFragmentById(R.id.money_transfer_container)
                instanceof MoneyTransferInputFragment) {
            showInputFragment();
        }
    }

    @Override
    protected void onDestroy() {
        connection.close();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * A new input page: its own tasks load the transaction types once.
     */
    final void showInputFragment() {
        MoneyTransferInputFragment fragment = new MoneyTransferInputFragment();
        showFragment(fragment);
        fragment.reloadData();
    }

    private void showFragment(Fragment fragment) {
        // Answers can come after the state is saved; the page is then rebuilt by the next answer.
        getSupportFragmentManager().beginTransaction().replace(R.id.money_transfer_container, fragment)
                .commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * One answer line of the money server: its kind, then its fields, separated by tabs.
     */
    @Override
    public final boolean handleMessage(Message message) {
        String[] reply = ((String) message.obj).split("\t");
        if (reply[0].equals("countries")) {
            TransferSession.progressDialog.dismiss();
            countries.clear();
            for (int i = 1; i < reply.length; i++) {
                countries.add(new CountryItem(reply[i]));
            }
            showInputFragment();
        } else if (reply[0].equals("transaction_types") || reply[0].equals("account_types")) {
            // The input page's BankListReceiver takes the lists.
            Intent intent = new Intent("bank_list_action");
            intent.setPackage(getPackageName());
            intent.putExtra("reply", reply);
            sendBroadcast(intent);
        } else if (reply[0].equals("cost")) {
            TransferSession.progressDialog.dismiss();
            transferCost.cost = reply[1];
            showFragment(new MoneyTransferConfirmationFragment());
        } else {
            // "confirmed" or "refused" with the server's text; it ends the step in progress.
            TransferSession.progressDialog.dismiss();
            MoneyTransferInputFragment.dismissProgress();
            if (MoneyTransferConfirmationFragment.progressDialog != null) {
                MoneyTransferConfirmationFragment.progressDialog.dismiss();
            }
            Toast.makeText(this, reply.length > 1 ? reply[1] : reply[0], Toast.LENGTH_LONG).show();
            if (countries.isEmpty()) {
                // Sign-in refused
                finish();
            } else if (getSupportFragmentManager().findFragmentById(R.id.money_transfer_container)
                    instanceof MoneyTransferConfirmationFragment) {
                showInputFragment();
            }
        }
        return true;
    }
}
