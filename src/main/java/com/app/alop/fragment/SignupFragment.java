/*
 * Signs a user up either with the email form or through Facebook login, and a successful reply
 * from either path goes to saveDataSucess. The form path checks every field first, including a
 * user type picked in a dialog. It then calls the register endpoint. The Facebook path trades the
 * SDK's access token for the app's token and user. saveDataSucess stores that token and user in
 * PrefManager. When the user type is not one of the two known values, showDialogUserType asks for
 * one and updateUserType sends it, reopening the chooser after any error. Only once a type is
 * known is the logged-in flag saved and MainActivity started.
 */
package com.app.alop.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class SignupFragment extends BaseFragment implements View.OnFocusChangeListener, View.OnClickListener, TextWatcher {
    @BindView(R.id.btn_back)
    ImageView mBtnBack;
    @BindView(R.id.text_name_hint)
    TextView mTextHintName;
    @BindView(R.id.text_email_hint)
    TextView mTextHintEmail;
    @BindView(R.id.text_password_hint)
    TextView mTextHintPassword;
    @BindView(R.id.text_phone_hint)
    TextView mTextHintPhone;
    @BindView(R.id.text_type_hint)
    TextView mTextHintType;
    @BindView(R.id.edit_name)
    EditText mEditName;
    @BindView(R.id.edit_email)
    EditText mEditEmail;
    @BindView(R.id.edit_password)
    EditText mEditPassword;
    @BindView(R.id.edit_phone)
    EditText mEditPhone;
    @BindView(R.id.edit_type)
    EditText mEditType;
    @BindView(R.id.layout_facebook)
    View mLayoutFacebook;
    @BindView(R.id.button_signup)
    Button mButtonSignup;
    @BindView(R.id.login_button)
    LoginButton mLoginButton;

    /**
     * Created in setActionViews and given the activity result in onActivityResult; the login
     * button's callbacks are delivered through it.
     */
    private CallbackManager mCallbackManager;
    /**
     * Stays 0 until a type is chosen, then holds the option index plus one: 1 or 2. validate
     * rejects 0, and showDialog subtracts one to find the preselected row.
     */
    private int mCurrentUserType;

    @OnClick(R.id.layout_facebook)
    public void onFacebookClick(View view) {
        // The visible Facebook row just clicks the SDK's LoginButton, which runs the real login.
        mLoginButton.callOnClick();
    }

    public static SignupFragment getInstance() {
        return new SignupFragment();
    }

    @Override
    protected int getIdlayout() {
        return R.layout.layout_fragment_signup;
    }

    @Override
    protected void setActionViews(View view) {
        // Clears any existing Facebook session, so each visit to this screen starts logged out of
        // Facebook.
        LoginManager.getInstance().logOut();

        ButterKnife.bind(this, view);

        mCallbackManager = CallbackManager.Factory.create();
        mLoginButton.setReadPermissions("email");
        // Setting the fragment makes the SDK start login from here, so its result comes back
        // through this fragment's onActivityResult.
        mLoginButton.setFragment(this);
        // Callback registration
        mLoginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("NHN", "Success : " + loginResult);
                if (null != loginResult) {
                    // Only the token string is sent to the server; the app's own token comes back
                    // in the reply.
                    loginFacebook(loginResult.getAccessToken().getToken());
                }
            }

            @Override
            public void onCancel() {
                Log.d("NHN", "Success cancel : ");
            }

            @Override
            public void onError(FacebookException exception) {
                if (isActive()) {
                    Toast.makeText(getActivity(), "Please check your facebook account!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // This fragment is the shared click, focus and text listener for these views; onClick
        // tells the back button and the sign-up button apart by id.
        mBtnBack.setOnClickListener(this);
        mButtonSignup.setOnClickListener(this);
        mEditEmail.setOnFocusChangeListener(this);
        mEditPassword.setOnFocusChangeListener(this);
        mEditName.setOnFocusChangeListener(this);
        mEditPhone.setOnFocusChangeListener(this);
        mEditType.setOnFocusChangeListener(this);

        mEditEmail.addTextChangedListener(this);
        mEditPassword.addTextChangedListener(this);
        mEditName.addTextChangedListener(this);
        mEditPhone.addTextChangedListener(this);
        mEditType.addTextChangedListener(this);

        // Tapping the type field opens the chooser; the chosen label is then written into the
        // field by showDialog.
        mEditType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    /**
     * The progress dialog is shown before the request. It is hidden on each path where isActive()
     * holds. A non-2xx reply or a network failure also logs out of Facebook, so the user can try
     * again from a clean state.
     */
    private void loginFacebook(String token) {
        showProgressDialog();
        FacebookLoginRequest request = new FacebookLoginRequest();
        request.token = token;

        ServiceRequest serviceRequest = ServiceRequest.getSevice();
        serviceRequest.loginFacebook(request, new Callback<FacebookLoginResponse>() {
            @Override
            public void onResponse(Call<FacebookLoginResponse> call, Response<FacebookLoginResponse> response) {
                if (response.isSuccessful()) {
                    FacebookLoginResponse loginResponse = response.body();
                    if (isActive()) {
                        // A successful reply is stored and routed by saveDataSucess only while the
                        // fragment is active; otherwise it is dropped.
                        saveDataSucess(loginResponse);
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
                LoginManager.getInstance().logOut();
                if (isActive()) {
                    Toast.makeText(getActivity(), "Login failled, please login again!", Toast.LENGTH_SHORT).show();
                    hideProgessDialog();
                }
            }
        });
    }

    /**
     * Checks the fields in the order email, password, name, phone, then user type, and shows a
     * toast only for the first one that is missing. Text is checked as typed, without trimming.
     * Returns true only when all five are set.
     */
    private boolean validate() {
        boolean isVaid = false;
        String email = mEditEmail.getText().toString();
        String password = mEditPassword.getText().toString();
        String name = mEditName.getText().toString();
        String phone = mEditPhone.getText().toString();


        if (TextUtils.isEmpty(email)) {
            Toast.makeText(getActivity(), "Hãy nhập email!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(getActivity(), "Hãy nhập mật khẩu!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(name)) {
            Toast.makeText(getActivity(), "Hãy nhập họ tên!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getActivity(), "Hãy nhập số điện thoại!", Toast.LENGTH_SHORT).show();
        } else if (mCurrentUserType <= 0) {
            Toast.makeText(getActivity(), "Hãy chọn loại người dùng!", Toast.LENGTH_SHORT).show();
        } else {
            isVaid =  true;
        }
        return isVaid;
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Loại người dùng");
        final String options[] = { "Người dùng thường", "Dịch vụ cứu hộ/lốp" };
        // Preselects the current choice. When mCurrentUserType is 0 the index is -1, so no row is
        // checked. Picking the second row (index 1) stores 2.
        builder.setSingleChoiceItems(options, mCurrentUserType - 1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int option) {
                dialog.cancel();
                mEditType.setText(options[option]);
                mCurrentUserType = option + 1;
            }
        });
        builder.setNegativeButton("Cancel", null);
        // With cancelling turned off, only the Cancel button or picking a row closes this chooser.
        builder.setCancelable(false);
        builder.show();
    }

    private void startMainActivity() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
        // Finishing the host activity keeps the signup screen out of the back stack once
        // MainActivity opens.
        getActivity().finish();
    }

    /**
     * Shown after login when the stored user has no known type. It has no Cancel button and no
     * preselected row. Picking a row closes it and sends the choice at once.
     */
    private void showDialogUserType() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Loại người dùng");
        final String options[] = { "Người dùng thường", "Dịch vụ cứu hộ/lốp" };
        builder.setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int option) {
                dialog.cancel();
                showProgressDialog();
                updateUserType(option);
            }
        });

        builder.show();
    }

    private void updateUserType(int type) {
        PrefManager prefManager = PrefManager.getInstance(getActivity());
        ServiceRequest request = ServiceRequest.getSevice();
        UserTypeRequest userTypeRequest = new UserTypeRequest();
        // Row index 0 or 1 is sent as the string "1" or "2", the same values the form path sends
        // from mCurrentUserType.
        userTypeRequest.type = "" + (type + 1);
        // Reads the access token that saveDataSucess stored, so this call only works after that
        // save.
        request.updateUserType("Bearer " + prefManager.getString(Constants.EXTRA_ACCESS_TOKEN), userTypeRequest, new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // A late response, after the screen has gone, is dropped.
                hideProgessDialog();
                if (!isActive()) {
                    return;
                }
                if (response.isSuccessful()) {
                    PrefManager prefManager =  PrefManager.getInstance(getActivity());
                    if (null != prefManager) {
                        User user = prefManager.getUser();
                        if (null != user) {
                            // Only the user type is copied from the reply into the stored user;
                            // the rest of the saved user is kept.
                            user.userType = response.body().userType;
                        }
                        prefManager.saveUser(user);
                        prefManager.saveBoolean(Constants.EXTRA_IS_LOGGED, true);
                        startMainActivity();
                    }
                } else {
                    Toast.makeText(getActivity(), "Có lỗi xảy ra, hãy thử lại!", Toast.LENGTH_SHORT).show();
                    // An error reopens the chooser, so the user keeps picking until a request
                    // succeeds.
                    showDialogUserType();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                hideProgessDialog();
                if (isActive()) {
                    Toast.makeText(getActivity(), "Có lỗi xảy ra, hãy thử lại!", Toast.LENGTH_SHORT).show();
                    showDialogUserType();
                }
            }
        });
    }

    /**
     * The token and user are saved before routing, so updateUserType can read the token. A user
     * type that is null, or not equal to either known constant, opens the type chooser. Otherwise
     * the logged-in flag is set and MainActivity opens.
     */
    private void saveDataSucess(FacebookLoginResponse response) {
        PrefManager prefManager = PrefManager.getInstance(getActivity().getApplicationContext());
        prefManager.saveString(Constants.EXTRA_ACCESS_TOKEN, response.token.accessToken);
        prefManager.saveUser(response.user);
        String userType = response.user.userType;
        if (null == userType || (!Constants.USER_TYPE_NORMAL.equals(userType) && !Constants.USER_TYPE_SERVICE.equals(userType))) {
            showDialogUserType();
        } else {
            prefManager.saveBoolean(Constants.EXTRA_IS_LOGGED, true);
            startMainActivity();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the Facebook callback manager, which is how the login button's
        // callbacks get invoked.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Re-checks all five fields, not just v, using the focus flag of the view that changed.
        checkHint(v, mEditEmail, mTextHintEmail, hasFocus);
        checkHint(v, mEditPassword, mTextHintPassword, hasFocus);
        checkHint(v, mEditName, mTextHintName, hasFocus);
        checkHint(v, mEditPhone, mTextHintPhone, hasFocus);
        checkHint(v, mEditType, mTextHintType, hasFocus);
    }

    /**
     * Hides the hint when the field has focus and holds text, and shows it whenever the field is
     * empty. A filled field that loses focus matches neither branch, so its hint stays as it was.
     */
    private void checkHint(View v, EditText view, TextView textView, boolean hasFocus) {
        if (hasFocus && !TextUtils.isEmpty(view.getText().toString())) textView.setVisibility(View.GONE);
        else if (TextUtils.isEmpty(view.getText().toString())) textView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                if (null != getActivity()) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.button_signup:
                signUp();
                break;
        }
    }

    private void signUp() {
        if (validate()) {
            String email = mEditEmail.getText().toString();
            String password = mEditPassword.getText().toString();
            String name = mEditName.getText().toString();
            String phone = mEditPhone.getText().toString();

            ServiceRequest request = ServiceRequest.getSevice();
            showProgressDialog();
            // Arguments go in the order password, email, type, phone, name. The type is the string
            // form of mCurrentUserType, 1 or 2.
            request.registeUser(password, email, "" + mCurrentUserType, phone, name, new Callback<FacebookLoginResponse>() {
                @Override
                public void onResponse(Call<FacebookLoginResponse> call, Response<FacebookLoginResponse> response) {
                    hideProgessDialog();
                    if (!isActive()) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        FacebookLoginResponse registerResponse = response.body();
                        // A successful reply without a user is treated the same as a failed one.
                        if (null != registerResponse.user) {
                            saveDataSucess(registerResponse);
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
                        Toast.makeText(getActivity(), "Error : " + t.getMessage(), Toast.LENGTH_SHORT).show();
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
        // Passing true for every field means any filled field hides its hint and any empty one
        // shows it, whichever field has focus.
        checkHint(null, mEditEmail, mTextHintEmail, true);
        checkHint(null, mEditPassword, mTextHintPassword, true);
        checkHint(null, mEditName, mTextHintName, true);
        checkHint(null, mEditPhone, mTextHintPhone, true);
        checkHint(null, mEditType, mTextHintType, true);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
