/*
 * Opens the app and routes the user one second after the layout is bound. A user with no saved
 * token goes to registration. A user with a token who is not yet marked logged in must pick a user
 * type, which is sent to the server. After a successful reply the type is stored on the saved
 * user, the logged-in flag is set and MainActivity opens. A user already marked logged in goes to
 * MainActivity after one more second. Both delays run on mHandler, and onDestroy clears it.
 */
package com.app.alop.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.alop.R;
import com.app.alop.base.BaseActivity;
import com.app.alop.manager.PrefManager;
import com.app.alop.model.User;
import com.app.alop.model.request.UserTypeRequest;
import com.app.alop.service.ServiceRequest;
import com.app.alop.util.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity {
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    private PrefManager mPrefManager;
    /** Runs the delayed routing; what it still holds is dropped when the screen is destroyed. */
    private final Handler mHandler = new Handler();

    @Override
    protected int getIdLayout() {
        return R.layout.layout_splash;
    }

    @Override
    protected void setActionViews() {

    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        // The progress bar stays hidden until a network call or a relogin starts.
        mProgressBar.setVisibility(View.GONE);
        mPrefManager = PrefManager.getInstance(getApplicationContext());

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The logged-in flag is checked before the token, so a user who is already logged
                // in skips both registration and the type dialog.
                if (!mPrefManager.getBoolean(Constants.EXTRA_IS_LOGGED)) {
                    String token = mPrefManager.getString(Constants.EXTRA_ACCESS_TOKEN);
                    if (TextUtils.isEmpty(token)) {
                        Intent intent = new Intent(SplashActivity.this, RegistrationActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(0, 0);
                    } else {
                        showDialog();
                    }
                } else {
                    callApiRelogin();
                }
            }
        }, 1000);
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Loại người dùng");
        final String[] options = {"Người dùng thường", "Dịch vụ cứu hộ/lốp"};
        // -1 preselects no option, so the user must tap one to go on.
        builder.setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                mProgressBar.setVisibility(View.VISIBLE);
                updateUserType(which);
            }
        });
        // The dialog cannot be dismissed, so the only way forward is to pick a type.
        builder.setCancelable(false);
        builder.show();
    }

    private void updateUserType(int type) {
        PrefManager prefManager = PrefManager.getInstance(this);
        ServiceRequest serviceRequest = ServiceRequest.getSevice();
        UserTypeRequest request = new UserTypeRequest();
        // The option index is sent shifted by one as a string, for example index 1 is sent as "2".
        request.type = "" + (type + 1);
        serviceRequest.updateUserType("Bearer " + prefManager.getString(Constants.EXTRA_ACCESS_TOKEN), request, new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                mProgressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    PrefManager prefManager = PrefManager.getInstance(SplashActivity.this);
                    if (prefManager != null) {
                        User user = prefManager.getUser();
                        if (user != null) {
                            // Only userType is copied from the response onto the saved user; if
                            // there is no saved user the copy is skipped.
                            user.userType = response.body().userType;
                        }
                        prefManager.saveUser(user);
                        // The logged-in flag is set only after the server accepts the type, so a
                        // failed call shows the dialog again on the next launch.
                        prefManager.saveBoolean(Constants.EXTRA_IS_LOGGED, true);
                        startMainActivity();
                    }
                } else {
                    if (!isFinishing()) {
                        Toast.makeText(SplashActivity.this, "Có lỗi xảy ra, hãy thử lại!", Toast.LENGTH_SHORT).show();
                        // On a server error or a failure the dialog is shown again, so the user
                        // can retry with another pick.
                        showDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                mProgressBar.setVisibility(View.GONE);
                if (!isFinishing()) {
                    Toast.makeText(SplashActivity.this, "Có lỗi xảy ra, hãy thử lại!", Toast.LENGTH_SHORT).show();
                    showDialog();
                }
            }
        });


    }

    @Override
    protected void onDestroy() {
        // Removing all pending callbacks stops a delayed routing from starting an activity after
        // this screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void startMainActivity() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void callApiRelogin() {
        // Reads getUser().id, so a user must be saved whenever the logged-in flag is set.
        Log.d("NHN", "Token : " + mPrefManager.getUser().id);
        mProgressBar.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startMainActivity();
                overridePendingTransition(0, 0);
            }
        }, 1000);
    }
}
