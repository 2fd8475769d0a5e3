/*
 * Each tap on the reset button reads the field at that moment, trims it and posts it through
 * ApiClient's service. The answer is reported in a toast. A successful answer also finishes the
 * host activity, while any failure leaves the screen open for another try. Every tap sends its own
 * request, even while an earlier one is still pending.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import base.BaseFormFragment;

import fi.drarerix.evtetor.EvtetorApplication;
import fi.drarerix.evtetor.R;
import fi.drarerix.evtetor.network.requests.ResetPasswordRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.ApiClient;

/**
 * Asks the backend to e-mail a password reset link to the given address.
 */
public class ResetPasswordFragment extends BaseFormFragment {
    public static ResetPasswordFragment newInstance() {
        return new ResetPasswordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.reset_password_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EditText email = view.findViewById(R.id.reset_password_email);
        // enqueue sends the request off the main thread. showToast moves to the main thread when
        // needed, so these callbacks work on any thread.
        view.findViewById(R.id.reset_password_button).setOnClickListener(button -> ApiClient.getService()
                .resetPassword(new ResetPasswordRequest(email.getText().toString().trim()))
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        // A server answer that is not 2xx lands here as reset_password_failed. It
                        // is never network_error, which only onFailure shows.
                        EvtetorApplication.getInstance().showToast(response.isSuccessful() ? R.string.reset_password_sent : R.string.reset_password_failed);
                        // The fragment may have been detached before the answer came, in which
                        // case getActivity is null and only the toast is shown.
                        if (response.isSuccessful() && getActivity() != null) {
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        // This path covers a request that got no answer at all, such as a lost
                        // connection.
                        EvtetorApplication.getInstance().showToast(R.string.network_error);
                    }
                }));
    }
}
