/*
 * Menu screen with six entries: share the link from AppUtils.getPlayStoreLink, send one of two
 * emails with a fixed subject, open the about page, open EditServiceActivity, and log out.
 * ButterKnife attaches the click handlers through the annotations when setActionViews binds the
 * fragment. setActionViews shows the service entry and its divider only when the stored user is a
 * service owner. Logout asks for confirmation, then clears PrefManager, starts
 * RegistrationActivity and finishes the current activity.
 */
package com.app.alop.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.alop.R;
import com.app.alop.activity.EditServiceActivity;
import com.app.alop.activity.MainActivity;
import com.app.alop.activity.RegistrationActivity;
import com.app.alop.base.BaseFragment;
import com.app.alop.manager.PrefManager;
import com.app.alop.model.User;
import com.app.alop.util.AppUtils;
import com.app.alop.view.ActionbarView;

public class OtherFragment extends BaseFragment {
    @BindView(R.id.layout_logout)
    View mLogout;
    @BindView(R.id.layout_my_service)
    View mMyService;
    @BindView(R.id.view_line_2)
    View mViewServiceLine;

    @OnClick(R.id.layout_share)
    public void onLayoutShareClick(View view) {
        // Any exception while building or starting the share intent shows a short toast instead.
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            String content = AppUtils.getPlayStoreLink(getActivity());
            shareIntent.putExtra(Intent.EXTRA_TEXT, content);
            startActivity(Intent.createChooser(shareIntent, "Chia sẻ qua"));
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Không có ứng dụng nào để share!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the support email with the given title as its subject. It first targets one mail app's
     * compose activity by class name. If that activity is not present, startActivity throws
     * ActivityNotFoundException, and the same message is offered through a chooser. Only
     * ActivityNotFoundException is caught.
     */
    private void sendEmail(String title) {
        Intent email;
        try {
            email = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type limits the handling apps to email clients.
            email.setType("message/rfc822");
            email.setClassName("com.google.android.gm",
                    "com.google.android.gm.ComposeActivityGmail");
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
            email.putExtra(Intent.EXTRA_SUBJECT, title);
            startActivity(email);
        } catch (ActivityNotFoundException e1) {
            // Gmail is not installed, let the user pick a mail app
            email = new Intent(Intent.ACTION_SEND);
            email.setType("message/rfc822");
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
            email.putExtra(Intent.EXTRA_SUBJECT, title);
            startActivity(Intent.createChooser(email,
                    "Send mail..."));
        }
    }

    @OnClick(R.id.layout_contact)
    public void onClickContact(View view) {
        sendEmail("Liên hệ hợp tác");
    }

    @OnClick(R.id.layout_feedback)
    public void onFeedback(View view) {
        sendEmail("Đóng góp ý kiến");
    }

    @OnClick(R.id.layout_about)
    public void onAbout(View view) {
        Activity activity = getActivity();
        // The about page opens only when the host is a MainActivity, and its back tab is set
        // before the replace.
        if (activity != null && activity instanceof MainActivity) {
            ((MainActivity) activity).setBackTab("Giới thiệu");
            replaceFragment(AboutFragment.getInstance(), R.id.main_container, true,
                    true);
        }
    }


    @OnClick(R.id.layout_my_service)
    public void onClickMyService(View view) {
        Intent intent = new Intent(getActivity(), EditServiceActivity.class);
        startActivity(intent);
        // Passing 0 for both animations turns off the transition into the new activity.
        getActivity().overridePendingTransition(0, 0);
    }

    @OnClick(R.id.layout_logout)
    public void onClickLogout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Đăng xuất");
        builder.setMessage("Bạn có chắc bạn muốn đăng xuất");
        // A null listener on the negative button just dismisses the dialog.
        builder.setNegativeButton("Không", null);
        builder.setPositiveButton("Có", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                logout();
            }
        });
        builder.show();
    }

    private void logout() {
        // getActivity can return null once the fragment is detached, and the dialog's button can
        // be pressed later, so the activity is checked first.
        Activity act = getActivity();
        if (act != null) {
            PrefManager prefManager = PrefManager.getInstance(act);
            prefManager.clear();
            Intent intent = new Intent(act, RegistrationActivity.class);
            startActivity(intent);
            // Finishing the current activity takes it off the back stack after the registration
            // screen starts.
            act.finish();
        }
    }

    public static OtherFragment getInstance() {
        OtherFragment fragment = new OtherFragment();
        return fragment;
    }

    @Override
    protected int getIdlayout() {
        return R.layout.layout_fragment_other;
    }

    @Override
    protected void setActionViews(View view) {
        ButterKnife.bind(this, view);
        MainActivity activity = (MainActivity) getActivity();
        activity.setCurrrentActionbarTab(ActionbarView.ACTION_OTHER);
        User user = PrefManager.getInstance(activity).getUser();
        // When no user is stored, the service entry is hidden, the same as for a user who does not
        // own a service.
        if (user == null || !user.isServiceOwner()) {
            hideUpdateServiceLayout();
        } else {
            showUpdateServiceLayout();
        }
    }

    private void hideUpdateServiceLayout() {
        mMyService.setVisibility(View.GONE);
        mViewServiceLine.setVisibility(View.GONE);
    }

    private void showUpdateServiceLayout() {
        mMyService.setVisibility(View.VISIBLE);
        mViewServiceLine.setVisibility(View.VISIBLE);
    }
}
