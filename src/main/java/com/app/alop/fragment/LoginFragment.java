/*
 * Signs a user in through the backend reached via ServiceRequest, using either email and password
 * or Facebook. Both paths end in saveDataSucess, which stores the token and user in PrefManager.
 * If the user type is known, it sets the logged-in flag and opens MainActivity. If the type is
 * missing or unknown, it first shows a forced choice, and updateUserType sends the pick. Facebook
 * results reach their callback only because onActivityResult forwards them to mCallbackManager.
 * Focus and text changes on the two fields toggle their hint labels.
 */
package com.app.alop.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.alop.R;
import com.app.alop.activity.MainActivity;
import com.app.alop.base.BaseFragment;
import com.app.alop.manager.PrefManager;
import com.app.alop.model.User;
import com.app.alop.model.request.FacebookLoginRequest;
import com.app.alop.model.request.LoginRequest;
import com.app.alop.model.request.UserTypeRequest;
import com.app.alop.model.response.FacebookLoginResponse;
import com.app.alop.service.ServiceRequest;
import com.app.alop.util.Constants;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own focus, click and text listener, and onClick tells the sources apart by
 * view id.
 */
public class LoginFragment extends BaseFragment implements View.OnFocusChangeListener, View.OnClickListener, TextWatcher {

    @BindView(R.id.edit_email)
    EditText mEditEmail;
    @BindView(R.id.edit_password)
    EditText mEditPassword;
    @BindView(R.id.button_login)
    Button mButtonLogin;
    @BindView(R.id.layout_facebook)
    View mLayoutFacebook;
    @BindView(R.id.text_signup)
    TextView mTextSignup;
    @BindView(R.id.text_email_hint)
    TextView mTextHintEmail;
    @BindView(R.id.text_password_hint)
    TextView mTextHintPassword;
    @BindView(R.id.login_button)
    LoginButton mLoginButton;
    /**
     * Created in setActionViews and fed by onActivityResult, it routes each Facebook login result
     * to the callback registered on mLoginButton.
     */
    private CallbackManager mCallbackManager;

    public LoginFragment() {
        // Required empty public constructor
    }

    public static LoginFragment getInstance() {
        return new LoginFragment();
    }

    @OnClick(R.id.layout_facebook)
    public void onFacebookClick(View view) {
        // The custom layout only forwards its tap, so the SDK button runs the login with its
        // permissions and callback.
        mLoginButton.callOnClick();
    }

    @Override
    protected int getIdlayout() {
        return R.layout.layout_fragment_login;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void setActionViews(View view) {
        // Ends any earlier Facebook session so that every visit starts signed out.
        LoginManager.getInstance().logOut();
        // Must run before anything below, since every @BindView field is null until it does.
        ButterKnife.bind(this, view);

        mCallbackManager = CallbackManager.Factory.create();
        mLoginButton.setReadPermissions("email");
        // Ties the login to this fragment, so its activity result arrives at this fragment's
        // onActivityResult.
        mLoginButton.setFragment(this);
        mLoginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("NHN", "Success : " + loginResult);
                if (loginResult != null) {
                    // Only the token string is passed on to loginFacebook.
                    loginFacebook(loginResult.getAccessToken().getToken());
                }
            }

            @Override
            public void onCancel() {
                Log.d("NHN", "Success cancel : ");
            }

            @Override
            public void onError(FacebookException error) {
                // As in every callback here, the activity is used only while isActive holds,
                // because the result may arrive after the fragment has gone.
                if (isActive()) {
                    Toast.makeText(getActivity(), "Please check your facebook account!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mEditEmail.setOnFocusChangeListener(this);
        mEditPassword.setOnFocusChangeListener(this);
        mEditEmail.addTextChangedListener(this);
        mEditPassword.addTextChangedListener(this);
        mButtonLogin.setOnClickListener(this);
        mTextSignup.setOnClickListener(this);
    }

    /**
     * Shows the progress dialog, then posts the Facebook token. A successful status goes to
     * saveDataSucess. A failed status or a network error logs out of Facebook and shows a retry
     * message.
     */
    private void loginFacebook(String token) {
        showProgressDialog();
        FacebookLoginRequest loginRequest = new FacebookLoginRequest();
        loginRequest.token = token;
        ServiceRequest serviceRequest = ServiceRequest.getSevice();
        serviceRequest.loginFacebook(loginRequest, new Callback<FacebookLoginResponse>() {
            @Override
            public void onResponse(Call<FacebookLoginResponse> call, Response<FacebookLoginResponse> response) {
                if (response.isSuccessful()) {
                    FacebookLoginResponse facebookLoginResponse = response.body();
                    if (isActive()) {
                        saveDataSucess(facebookLoginResponse);
                    }
                } else {
                    // A refused login ends the Facebook session too, as a failed one does.
                    LoginManager.getInstance().logOut();
                    if (isActive()) {
                        Toast.makeText(getActivity(), "Login failled, please login again!", Toast.LENGTH_SHORT).show();
                    }
                }
                if (isActive()) {
                    hideProgessDialog();
                }
            }

            @Override
            public void onFailure(Call<FacebookLoginResponse> call, Throwable t) {
                // Logging out here means the next tap starts a new Facebook login.
                LoginManager.getInstance().logOut();
                if (isActive()) {
                    Toast.makeText(getActivity(), "Login failled, please login again!", Toast.LENGTH_SHORT).show();
                    hideProgessDialog();
                }
            }
        });
    }

    /**
     * The token is saved first because updateUserType reads it back for its Bearer header. Only
     * USER_TYPE_NORMAL or USER_TYPE_SERVICE counts as a known type. With null or any other value,
     * the choice dialog opens and the logged-in flag stays unset. With a known type, the flag
     * becomes true and MainActivity starts.
     */
    private void saveDataSucess(FacebookLoginResponse response) {
        PrefManager manager = PrefManager.getInstance(getActivity().getApplicationContext());
        manager.saveString(Constants.EXTRA_ACCESS_TOKEN, response.token.accessToken);
        manager.saveUser(response.user);
        String userType = response.user.userType;
        if (userType == null || (!Constants.USER_TYPE_NORMAL.equals(userType) && !Constants.USER_TYPE_SERVICE.equals(userType))) {
            showDialog();
        } else {
            manager.saveBoolean(Constants.EXTRA_IS_LOGGED, true);
            startMainActivity();
        }
    }

    /**
     * Finishing the host activity keeps Back from returning to the login screen.
     */
    private void startMainActivity() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * A single-choice list with nothing preselected (-1) that cannot be cancelled, so the user
     * must pick an item. The tapped index (0 for the first option, 1 for the second) goes to
     * updateUserType.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Loại người dùng");
        String[] options = {"Người dùng thường", "Dịch vụ cứu hộ/lốp"};
        builder.setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The tap itself is the choice: the dialog closes at once, and a progress dialog
                // covers the request.
                dialog.cancel();
                showProgressDialog();
                updateUserType(which);
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    private void updateUserType(final int which) {
        PrefManager manager = PrefManager.getInstance(getActivity());
        ServiceRequest serviceRequest = ServiceRequest.getSevice();
        UserTypeRequest typeRequest = new UserTypeRequest();
        // The index is sent as a one-based string, so which 0 gives "1" and which 1 gives "2".
        typeRequest.type = "" + (which + 1);
        // Authenticates with the token that saveDataSucess stored.
        serviceRequest.updateUserType("Bearer " + manager.getString(Constants.EXTRA_ACCESS_TOKEN),
                typeRequest, new Callback<User>() {
                    @Override
                    public void onResponse(Call<User> call, Response<User> response) {
                        // The dialog is hidden before the isActive check, whereas loginFacebook
                        // guards both.
                        hideProgessDialog();
                        if (!isActive()) {
                            return;
                        }
                        if (response.isSuccessful()) {
                            PrefManager manager = PrefManager.getInstance(getActivity());
                            if (manager != null) {
                                // Only userType is copied from the response into the stored user.
                                // The user is saved together with the logged-in flag before moving
                                // on.
                                User user = manager.getUser();
                                if (user != null) {
                                    user.userType = response.body().userType;
                                }
                                manager.saveUser(user);
                                manager.saveBoolean(Constants.EXTRA_IS_LOGGED, true);
                                startMainActivity();
                            }
                        } else {
                            Toast.makeText(getActivity(), "Có lỗi xảy ra, hãy thử lại!", Toast.LENGTH_SHORT).show();
                            // On a failed status or a network error, the choice dialog reopens so
                            // the user can try again.
                            showDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<User> call, Throwable t) {
                        hideProgessDialog();
                        if (isActive()) {
                            Toast.makeText(getActivity(), "Có lỗi xảy ra, hãy thử lại!", Toast.LENGTH_SHORT).show();
                            showDialog();
                        }
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the Facebook callbacks registered in setActionViews never run.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Both hints are rechecked on any focus change, each using the focus state of whichever
        // field changed.
        checkHint(view, mEditEmail, mTextHintEmail, hasFocus);
        checkHint(view, mEditPassword, mTextHintPassword, hasFocus);
    }

    /**
     * view is not read. A focused, non-empty field hides its hint, and an empty field shows it
     * whatever the focus. A non-empty field without focus leaves the hint unchanged, so leaving a
     * field that holds "a" keeps its hint hidden.
     */
    private void checkHint(View view, EditText editText, TextView textHint, boolean hasFocus) {
        if (hasFocus && !TextUtils.isEmpty(editText.getText().toString())) {
            textHint.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(editText.getText().toString())) {
            textHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_login:
                // Login runs only while the fragment has an activity, which login needs for its
                // toasts.
                if (getActivity() != null) {
                    login();
                }
                break;
            case R.id.text_signup:
                replaceFragment(SignupFragment.getInstance(), R.id.registration_container, true, true);
                break;
        }
    }

    /**
     * Checks email and then password for emptiness, shows one message for the first blank field
     * and sends nothing in that case. No other check is made. A success with a user goes through
     * the same saveDataSucess path as Facebook login, and a missing user counts as a data error.
     */
    private void login() {
        String email = mEditEmail.getText().toString();
        String password = mEditPassword.getText().toString();
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(getActivity(), "Hãy nhập email!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(getActivity(), "Hãy nhập mật khẩu!", Toast.LENGTH_SHORT).show();
        } else {
            LoginRequest loginRequest = new LoginRequest();
            loginRequest.email = email;
            loginRequest.password = password;
            ServiceRequest request = ServiceRequest.getSevice();
            showProgressDialog();
            request.emailLogin(loginRequest, new Callback<FacebookLoginResponse>() {
                @Override
                public void onResponse(Call<FacebookLoginResponse> call, Response<FacebookLoginResponse> response) {
                    // The dialog is hidden first, whether or not the fragment is still active.
                    hideProgessDialog();
                    if (!isActive()) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        FacebookLoginResponse facebookLoginResponse = response.body();
                        if (facebookLoginResponse.user != null) {
                            saveDataSucess(facebookLoginResponse);
                        } else {
                            Toast.makeText(getActivity(), "Lỗi dữ liệu!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Lỗi dữ liệu!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<FacebookLoginResponse> call, Throwable t) {
                    hideProgessDialog();
                    if (isActive()) {
                        Toast.makeText(getActivity(), "Có lỗi xảy ra, hãy thử lại!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Passing true makes each hint follow only its own field's text: typing "x" in email hides
        // the email hint, while an empty password field shows its hint.
        checkHint(mTextHintEmail, mEditEmail, mTextHintEmail, true);
        checkHint(mTextHintPassword, mEditPassword, mTextHintPassword, true);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
