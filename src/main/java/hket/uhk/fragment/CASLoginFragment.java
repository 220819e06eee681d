/*
 * Signs a member in. attemptLogin checks the email and password fields and then runs one
 * UserLoginTask, which encrypts the credentials and a device key in the background and sends them
 * through CASDao.login. On a "login_success" status the task stores the member's id, name and
 * token in the "member" preferences, where the calendar and profile screens read them, and then
 * calls the callback's onLogin; other outcomes show a toast. The register and forget-password
 * links only forward to the callback, so the host must set it with setCASActionCallback for them
 * to do anything.
 */
package hket.uhk.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import hket.uhk.R;
import hket.uhk.dao.CASDao;
import hket.uhk.impl.CASActionCallback;
import hket.uhk.service.ApiService;
import hket.uhk.util.EnvironmentManager;
import hket.uhk.util.SecurityUtil;

/**
 * Login form; on success it stores the member's id, name and token as registration does and tells
 * the callback. It also leads to the register form and the password recovery page.
 */
public class CASLoginFragment extends Fragment {
    private EditText mEmailView, mPasswordView;
    /**
     * Non-null while a login runs, and attemptLogin returns early then, so repeated taps start
     * only one request.
     */
    private UserLoginTask mAuthTask = null;
    /**
     * May stay null; then register and forget password do nothing, and a successful login saves
     * the member but notifies no one.
     */
    private CASActionCallback callback = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_cas_login, container, false);
        mEmailView = (EditText) v.findViewById(R.id.email);
        mEmailView.requestFocus();

        mPasswordView = (EditText) v.findViewById(R.id.password);

        v.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        v.findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) callback.register();
            }
        });

        v.findViewById(R.id.forget_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) callback.forgetPw();
            }
        });

        return v;
    }

    public void attemptLogin() {
        if (mAuthTask != null) {
            return;
        }

        // Clears the errors from the last attempt so only the current problems show.
        mEmailView.setError(null);
        mPasswordView.setError(null);

        String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // The password is checked before the email, so when both are wrong the email field,
        // assigned last, gets the focus.
        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getString(R.string.error_field_required));
            focusView = mPasswordView;
            cancel = true;
        } else if (!isPasswordValid(password)) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            focusView = mPasswordView;
            cancel = true;
        }

        if (TextUtils.isEmpty(email)) {
            mEmailView.setError(getString(R.string.error_field_required));
            focusView = mEmailView;
            cancel = true;
        } else if (!isEmailValid(email)) {
            mEmailView.setError(getString(R.string.error_invalid_email));
            focusView = mEmailView;
            cancel = true;
        }

        if (cancel) {
            // Only the errors are shown; no request starts.
            focusView.requestFocus();
        } else {
            mAuthTask = new UserLoginTask(email, password);
            mAuthTask.execute((Void) null);
        }
    }

    private boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private boolean isPasswordValid(String password) {
        // Inclusive range of 6 to 10 characters: a 6-character password passes, an 11-character
        // one fails.
        return password.length() >= 6 && password.length() <= 10;
    }

    public void setCASActionCallback(CASActionCallback callback){
        this.callback = callback;
    }

    //Login
    public class UserLoginTask extends AsyncTask<Void, Void, CASDao> {

        ProgressDialog dialog;

        private final String mEmail;
        private final String mPassword;

        UserLoginTask(String email, String password) {
            mEmail = email;
            mPassword = password;
        }

        @Override
        protected void onPreExecute() {
            // Blocking progress dialog with an empty title and message; it is not cancelable, so
            // it stays until onPostExecute closes it.
            dialog = ProgressDialog.show(getActivity(), "", "", true);
            dialog.setCancelable(false);
        }

        @Override
        protected CASDao doInBackground(Void... params) {
            // Email and password are joined with "||" and encrypted with the key resource before
            // they leave the device.
            String param = SecurityUtil.encryptToString(getString(R.string.key), mEmail + "||" + mPassword);

            // The per-install id from EnvironmentManager is hashed to hex, joined to the os_id
            // resource and encrypted the same way as the credentials.
            String uuidHash = SecurityUtil.hash(EnvironmentManager.getUUID(getActivity()), "MD5");
            String key = SecurityUtil.encryptToString(getString(R.string.key), getString(R.string.os_id)+"||"+uuidHash);

            return CASDao.login(ApiService.getInstance(), getActivity(), param, key);
        }

        @Override
        protected void onPostExecute(final CASDao result) {

            if (dialog != null) {
                dialog.cancel();
                dialog = null;
            }

            // null means the request itself failed, as opposed to a refused login.
            if (result == null) {
                Toast.makeText(getActivity(), getString(R.string.error_general), Toast.LENGTH_LONG).show();
            } else if ("login_success".equals(result.getStatus())) {
                // Same keys the other member screens read: token for the calendar, and id and name
                // for the profile.
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("member", Context.MODE_PRIVATE).edit();
                editor.putInt("id", result.getId());
                editor.putString("name", result.getUserName());
                editor.putString("token", result.getToken());
                // apply writes in the background, but the values are already readable in memory
                // when onLogin runs.
                editor.apply();

                if (callback != null) {
                    callback.onLogin();
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.error_login_fail), Toast.LENGTH_LONG).show();
            }

            // Cleared last so a new attempt is allowed whatever the outcome.
            mAuthTask = null;
        }

        @Override
        protected void onCancelled() {
            // Also cleared on cancel; otherwise attemptLogin would refuse every later try.
            mAuthTask = null;
        }
    }
}
