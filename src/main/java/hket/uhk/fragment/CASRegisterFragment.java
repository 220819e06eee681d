/*
 * Shows the registration form and submits it. attemptRegister validates the fields only when the
 * terms box is ticked, marks each invalid field, and focuses the topmost one. If every check
 * passes, it starts UserRegisterTask. The task encrypts the form fields and a hashed device id and
 * calls CASDao.register off the main thread. On success it stores the member id, name and token in
 * the "member" preferences and notifies the optional callback. mAuthTask is non-null while a
 * request runs, which blocks repeat submits.
 */
package hket.uhk.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import hket.uhk.R;
import hket.uhk.dao.CASDao;
import hket.uhk.impl.CASActionCallback;
import hket.uhk.service.ApiService;
import hket.uhk.util.EnvironmentManager;
import hket.uhk.util.SecurityUtil;

import java.util.regex.Pattern;

public class CASRegisterFragment  extends Fragment {
    private EditText mEmailView,  mNameView, mPasswordView,  mRepeatPasswordView;
    private CheckBox mCheckNews, mCheckTNC;
    /**
     * Non-null only while a registration is running; cleared in onPostExecute and onCancelled.
     */
    private UserRegisterTask  mAuthTask = null;
    /**
     * Optional listener; when set, onLogin is called after a successful registration.
     */
    private CASActionCallback callback = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_cas_register, container, false);
        mEmailView = (EditText) v.findViewById(R.id.email);
        mEmailView.requestFocus();

        mNameView = (EditText) v.findViewById(R.id.name);

        mPasswordView = (EditText) v.findViewById(R.id.password);

        mRepeatPasswordView = (EditText) v.findViewById(R.id.repeat_password);

        mCheckTNC = (CheckBox) v.findViewById(R.id.check_tnc);

        mCheckNews = (CheckBox) v.findViewById(R.id.check_news);

        TextView mTNCTextView = (TextView) v.findViewById(R.id.check_tnc_text);
        String privacy = getString(R.string.cas_str_privacy);
        String terms = getString(R.string.cas_str_terms);
        // The terms text is formatted with the privacy and terms words so that Linkify can find
        // them below.
        mTNCTextView.setText(getString(R.string.cas_check_tnc, privacy, terms));
        // Without LinkMovementMethod the links added by Linkify would display but not respond to
        // taps.
        mTNCTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // The word text is compiled as a regular expression, so each occurrence becomes a link
        // with the privacy scheme prefix.
        Linkify.addLinks(mTNCTextView, Pattern.compile(privacy), getString(R.string.scheme_privacy) + ":");
        Linkify.addLinks(mTNCTextView, Pattern.compile(terms), getString(R.string.scheme_terms) + ":");

        v.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptRegister();
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Clears the text, error marks and both checkboxes so the form can be reused empty.
     */
    public void resetVal() {
        resetErrors();

        mEmailView.setText(null);
        mNameView.setText(null);
        mPasswordView.setText(null);
        mRepeatPasswordView.setText(null);
        mCheckTNC.setChecked(false);
        mCheckNews.setChecked(false);
    }

    private void resetErrors() {
        mEmailView.setError(null);
        mNameView.setError(null);
        mPasswordView.setError(null);
        mRepeatPasswordView.setError(null);
    }

    public void attemptRegister() {
        // Ignores taps while a request is already running.
        if (mAuthTask != null) {
            return;
        }

        resetErrors();

        String email = mEmailView.getText().toString();
        String name = mNameView.getText().toString();
        String password = mPasswordView.getText().toString();
        String repeatPw = mRepeatPasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Fields are checked from the bottom of the form upward, and each failure overwrites
        // focusView, so focus lands on the topmost bad field. For example, with a short password
        // and an empty email, both errors are shown and the email field gets focus.
        if(mCheckTNC.isChecked()) {
            //Password Repeat

            if (TextUtils.isEmpty(repeatPw)) {
                mRepeatPasswordView.setError(getString(R.string.error_field_required));
                focusView = mRepeatPasswordView;
                cancel = true;
            } else if(!password.equals(repeatPw)) {
                mRepeatPasswordView.setError(getString(R.string.error_invalid_repeat_pw));
                focusView = mRepeatPasswordView;
                cancel = true;
            }

            if (TextUtils.isEmpty(password)) {
                mPasswordView.setError(getString(R.string.error_field_required));
                focusView = mPasswordView;
                cancel = true;
            } else if (!isPasswordValid(password)) {
                mPasswordView.setError(getString(R.string.error_invalid_password));
                focusView = mPasswordView;
                cancel = true;
            }

            if (TextUtils.isEmpty(name)) {
                mNameView.setError(getString(R.string.error_field_required));
                focusView = mNameView;
                cancel = true;
            } else if (!isNameValid(name)) {
                mNameView.setError(getString(R.string.error_invalid_name));
                focusView = mNameView;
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
        }
        else {
            // With the terms box unticked, no field is validated; only the toast is shown and
            // focus moves to the checkbox.
            Toast.makeText(getActivity(), getString(R.string.error_tnc_unchecked), Toast.LENGTH_LONG).show();
            focusView = mCheckTNC;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            mAuthTask = new UserRegisterTask(email, name, password, mCheckNews.isChecked());
            // The cast passes a single null argument; doInBackground ignores its params.
            mAuthTask.execute((Void) null);
        }
    }

    private boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private boolean isPasswordValid(String password) {
        // Accepts 6 to 10 characters inclusive, for example "abc12" (5) is rejected and
        // "abcdefghij" (10) passes.
        return password.length() >= 6 && password.length() <= 10;
    }

    private boolean isNameValid(String name) {
        // Up to 20 characters; the empty case is already caught before this is called.
        return name.length() <= 20;
    }

    public void setCASActionCallback(CASActionCallback callback){
        this.callback = callback;
    }

    //Register
    public class UserRegisterTask extends AsyncTask<Void, Void, CASDao> {

        ProgressDialog dialog;

        private final String mEmail;
        private final String mName;
        private final String mPassword;
        private final boolean mIsReceiveNews;

        UserRegisterTask(String email, String name, String password, boolean isReceiveNews) {
            mEmail = email;
            mName = name;
            mPassword = password;
            mIsReceiveNews = isReceiveNews;
        }

        @Override
        protected void onPreExecute() {
            // The dialog has an empty title and message, shows indeterminate progress, and cannot
            // be dismissed by the user.
            dialog = ProgressDialog.show(getActivity(), "", "", true);
            dialog.setCancelable(false);
        }

        @Override
        protected CASDao doInBackground(Void... params) {
            String param = SecurityUtil.encryptToString(getString(R.string.key), mEmail + "||" + mPassword + "||" + mName +"||"+ String.valueOf(mIsReceiveNews?1:0));

            String uuid = EnvironmentManager.getUUID(getActivity());
            String uuidHash = SecurityUtil.hash(uuid, "MD5");

            // The second value is the os_id resource and the MD5 hash of the device UUID, joined
            // by "||" and encrypted with the same key.
            String key = SecurityUtil.encryptToString(getString(R.string.key), getString(R.string.os_id)+"||"+uuidHash);

            // Runs on the background thread; a null result is handled in onPostExecute as a
            // generic failure.
            return CASDao.register(ApiService.getInstance(), getActivity(), param, key);
        }

        @Override
        protected void onPostExecute(final CASDao result) {

            // The dialog is closed first so it never outlives the request, whatever the outcome.
            if (dialog != null) {
                dialog.cancel();
                dialog = null;
            }

            if(result != null){
                String status = result.getStatus();
                // Only "register_success" and "duplicate_email" produce feedback; any other status
                // shows no message.
                if(status.equals("register_success")) {
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("member", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("id", result.getId());
                    editor.putString("name", result.getUserName());
                    editor.putString("token", result.getToken());
                    // apply writes the member data asynchronously; the values are readable from
                    // the preferences object right away.
                    editor.apply();

                    Toast.makeText(getActivity(), R.string.success_register, Toast.LENGTH_LONG).show();
                    if(callback != null){
                        callback.onLogin();
                    }
                } else if(status.equals("duplicate_email")) {
                    Toast.makeText(getActivity(), getString(R.string.error_register_fail_duplicate_email), Toast.LENGTH_LONG).show();
                }
            }
            else {
                Toast.makeText(getActivity(), getString(R.string.error_register_fail), Toast.LENGTH_LONG).show();
            }

            // Cleared last so that a new attempt is allowed only after the result has been
            // handled.
            mAuthTask = null;

        }

        @Override
        protected void onCancelled() {
            mAuthTask = null;
        }
    }
}
