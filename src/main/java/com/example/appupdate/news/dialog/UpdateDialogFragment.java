/*
 * Shows the update prompt and, on confirmation, hands the download over to ProgressDialogFragment.
 * The builder is fetched and restored in onCreate, before initView fills the optional title and
 * description views and wires the two buttons. A forced update hides the cancel button and
 * consumes the back key, so confirming is the only way out of the dialog. Confirming requires the
 * storage permission group; without it a toast is shown and the dialog stays open.
 */
package com.example.appupdate.news.dialog;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.appupdate.R;
import com.example.appupdate.news.dialog.base.BaseDialogFragment;
import com.example.appupdate.news.interf.OnDownloadListener;
import com.example.appupdate.news.interf.OnViewListener;
import com.example.appupdate.news.utils.PermissionConstant;
import com.example.appupdate.news.utils.PermissionUtils;

/**
 * Desc: 更新提示弹框
 */
public class UpdateDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private Builder builder;

    public static UpdateDialogFragment newInstance(Builder builder) {
        UpdateDialogFragment dialogFragment = new UpdateDialogFragment();
        dialogFragment.setBuilder(builder);
        return dialogFragment;
    }

    @Override
    public int getLayout() {
        return R.layout.lib_update_dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Taken in onCreate so the builder is ready before initView reads it; getState then
        // applies saved state and arguments in that order.
        builder = (Builder) getBaseBuilder();
        if (savedInstanceState != null) {
            getState(savedInstanceState);
        }

        if (bundle != null) {
            getState(bundle);
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        if (builder.onViewListener != null) {
            // The listener receives the inflated view before the defaults are applied below, so
            // text it sets on tv_desc or tv_update_title is overwritten.
            builder.onViewListener.onLayout(view, this);
        }
        TextView tv_desc = view.findViewById(R.id.tv_desc);
        TextView tv_ok = view.findViewById(R.id.tv_ok);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_update_title = view.findViewById(R.id.tv_update_title);
        if (tv_desc != null) {
            tv_desc.setText(builder.desc == null ? "" : builder.desc);
        }
        if (tv_update_title != null) {
            tv_update_title.setText(builder.updateTitle);
        }
        // tv_ok and tv_cancel are used without a null check, so the layout must contain both ids.
        tv_ok.setVisibility(View.VISIBLE);
        tv_cancel.setVisibility(builder.isForceUpdate ? View.GONE : View.VISIBLE);
        tv_ok.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

    }

    private void getState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Only the URL, description and force flag are restored; title, version and listeners
            // keep whatever the builder already holds.
            builder.apkUrl = savedInstanceState.getString("UPDATE_APK_URL");
            builder.desc = savedInstanceState.getString("UPDATE_DESC");
            builder.isForceUpdate = savedInstanceState.getBoolean("IS_FORCE_UPDATE");
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        if (getDialog() != null)
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return builder.isForceUpdate;
                    }
                    return false;
                }
            });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_ok) {
            if (PermissionUtils.isGranted(getContext(), PermissionConstant.GROUP_STORAGE)) {
                dismissDialog();
                // The prompt is dismissed before the progress dialog is shown, and the force flag,
                // version and listener are carried over so both dialogs report to the same
                // listener.
                new ProgressDialogFragment.Builder()
                        .setApkUrl(builder.apkUrl)
                        .setForceUpdate(builder.isForceUpdate)
                        .setWidthScale(0.82f)
                        .setVersionNo(builder.versionNo)
                        .setDownLoadStateListener(builder.onDownloadListener)
                        .build()
                        .show(getFragmentManager());
            } else {
                Toast.makeText(getContext(), getString(R.string.lib_update_allow_permission_first), Toast.LENGTH_SHORT).show();
            }


        } else if (id == R.id.tv_cancel) {
            // Cancel is reachable only when the update is not forced, since the button is hidden
            // otherwise.
            dismissDialog();
            if (builder.onDownloadListener != null) {
                builder.onDownloadListener.onCancel();
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("UPDATE_APK_URL", builder.apkUrl);
        outState.putString("UPDATE_DESC", builder.desc);
        outState.putBoolean("IS_FORCE_UPDATE", builder.isForceUpdate);
    }

    /**
     * Rounds to the nearest pixel using the system display density: at density 1.5, 3 dp gives 4.5
     * + 0.5 = 5.0, truncated to 5.
     */
    public static int dp2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Setter values are read directly from the public fields by the fragment, and versionNo
     * defaults to "1.0.0" when setVersionNo is not called.
     */
    public static class Builder extends BaseDialogFragment.BaseBuilder<Builder> {

        public String apkUrl;
        public String desc;
        public boolean isForceUpdate;
        public OnDownloadListener onDownloadListener;
        public OnViewListener onViewListener;
        public String versionNo = "1.0.0";
        public String updateTitle;

        public Builder() {

        }

        public Builder setApkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
            return backBuilder();
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return backBuilder();
        }

        public Builder setUpdateTitle(String updateTitle) {
            this.updateTitle = updateTitle;
            return backBuilder();
        }

        public Builder setForceUpdate(boolean isForceUpdate) {
            this.isForceUpdate = isForceUpdate;
            return backBuilder();
        }

        public Builder setVersionNo(String versionNo) {
            this.versionNo = versionNo;
            return backBuilder();
        }

        public Builder setDownLoadStateListener(OnDownloadListener listener) {
            this.onDownloadListener = listener;
            return backBuilder();
        }

        public Builder setOnViewListener(OnViewListener onViewListener) {
            this.onViewListener = onViewListener;
            return backBuilder();
        }

        @Override
        public UpdateDialogFragment build() {
            return newInstance(this);
        }

    }

}
