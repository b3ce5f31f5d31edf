/*
 * Runs the startup sequence: consent dialogs first, then runtime permissions, then either the
 * first-run guide pages or a hand-off to the next screen. On a fresh install onCreate shows the
 * agreement dialog. Declining it exits the process. Accepting it leads to the permissions dialog,
 * whose answer decides whether rxPermissions requests the missing runtime permissions or
 * isFirstOpenApplication runs directly. rxPermissions drains the shared permissions list as
 * results arrive and calls isFirstOpenApplication once the list is empty. permissionGranted is a
 * second entry point, driven by PermissionManager result codes.
 */
package com.lanvirel.android.smarthome.house.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.miot.service.ServiceBind;
import com.lanvirel.android.nativehost.lib.file.MultiCard;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.adapter.GuidePageAdapter;
import com.lanvirel.android.smarthome.house.application.PubApplication;
import com.lanvirel.android.smarthome.house.base.BaseActivity;
import com.lanvirel.android.smarthome.house.dialog.MmwPermissionDialog;
import com.lanvirel.android.smarthome.house.dialog.UserAgreementDialog;
import com.lanvirel.android.smarthome.house.dialog.UserPermissionsDialog;
import com.lanvirel.android.smarthome.house.entity.PushBean;
import com.lanvirel.android.smarthome.house.system.PermissionManager;
import com.lanvirel.android.smarthome.house.util.NoFormatConsts;
import com.lanvirel.android.smarthome.house.util.PermissionUtils;
import com.lanvirel.android.smarthome.house.util.StatusBarUtils;
import com.lanvirel.android.xutils.lib.app.utils.MyActivityManager;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.List;

import com.lanvirel.android.smarthome.house.util.ACache;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_welcome)
public class MmwWelcomeActivity extends BaseActivity implements PermissionManager.PermissionGrantListener {

    /**
     * Public and static, so it keeps the last value that isFirstOpenApplication read from
     * preferences for as long as the process lives.
     */
    public static boolean FIRST_OPEN = false;

    @ViewInject(R.id.welcome_all)
    RelativeLayout view;
    /**
     * Filled by rxPermissions with the names from PermissionUtils.checkPermissions; each request
     * result removes its name, and startup continues only when the list reaches size 0.
     */
    List<String> permissions = null;
    @ViewInject(R.id.loading_viewPage)
    ViewPager loading_viewPage;
    @ViewInject(R.id.loading_guide_ll)
    LinearLayout loading_guide_ll;
    @ViewInject(R.id.view_guide_1)
    ImageView view_guide_1;
    @ViewInject(R.id.view_guide_2)
    ImageView view_guide_2;
    @ViewInject(R.id.view_guide_3)
    ImageView view_guide_3;

    /**
     * Created only on the first-open path, when the guide pages are shown.
     */
    private GuidePageAdapter mPageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setColor(context, ContextCompat.getColor(this, R.color.color_white_100));
        StatusBarUtils.setTextDark(this, true);
        //是否已同意用户协议，未同意时弹出用户协议弹出框
        if (!sharedPreferencesUtil.getFirstUseragreement()) {
            // Reached while the stored agreement flag is false, so both consent dialogs run in
            // sequence before any permission is requested.
            final UserAgreementDialog userAgreementDialog = new UserAgreementDialog(context);
            userAgreementDialog.setmUserAgreementOnClick(new UserAgreementDialog.UserAgreementOnClick() {
                @Override
                public void userAgreementOnClick(boolean isAgreement) {
                    // The choice is saved before branching, so a refusal is also recorded before
                    // the process exits.
                    sharedPreferencesUtil.useragreement(isAgreement);
                    if (isAgreement) {
                        UserPermissionsDialog userPermissionsDialog = new UserPermissionsDialog(context);
                        userPermissionsDialog.setContent();
                        userPermissionsDialog.setmUserAgreementOnClick(new UserPermissionsDialog.UserAgreementOnClick() {
                            @Override
                            public void userAgreementOnClick(boolean isAgreement) {
                                // A yes leads to the system permission prompts; a no skips them
                                // and goes straight to the guide or hand-off step.
                                sharedPreferencesUtil.setPermissions(isAgreement);
                                if (isAgreement) {
                                    //权限弹出框
                                    rxPermissions();
                                } else {
                                    isFirstOpenApplication();
                                }
                            }
                        });
                        userPermissionsDialog.show();
                    } else {
                        // Declining the agreement stops the service binding if an instance exists,
                        // finishes every activity tracked by MyActivityManager, then ends the
                        // process with System.exit(0).
                        if (ServiceBind.getInstance() != null) {
                            ServiceBind.getInstance().stopBind();
                        }
                        MyActivityManager.getScreenManager().finishAllActivity();
                        System.exit(0);
                    }
                }
            });
            userAgreementDialog.show();//弹出用户协议
        } else {
            // Agreement was already given on an earlier launch, so the permissions dialog is
            // skipped and only missing runtime permissions are checked.
            rxPermissions();
        }
    }

    /**
     * Decides between the first-run guide and leaving for the next screen, using the first-open
     * flag from preferences.
     */
    private void isFirstOpenApplication() {

        FIRST_OPEN = sharedPreferencesUtil.getFirstOpen();
        // Both views are hidden first, so on the hand-off path neither the pager nor the indicator
        // row appears.
        loading_viewPage.setVisibility(View.GONE);
        loading_guide_ll.setVisibility(View.GONE);
        if (FIRST_OPEN) {
            loading_viewPage.setVisibility(View.VISIBLE);
            loading_guide_ll.setVisibility(View.VISIBLE);
            // The flag is cleared as soon as the guide is shown, so every later launch takes the
            // hand-off branch.
            sharedPreferencesUtil.isFirstOpen(false);
            mPageAdapter = new GuidePageAdapter(context);
            loading_viewPage.setAdapter(mPageAdapter);
            loading_viewPage.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Keeps the three indicator images in step with the page the pager lands on.
                    if (loading_viewPage.getCurrentItem() == position) {
                        changePage(position);
                    }
                }
            });
        } else {
            // The launching intent is reused so that its existing extras reach the next activity.
            Intent intent = getIntent();
            if (intent != null) {
                ACache aCache = ACache.get(this);
                // A push message cached under PushBean.PUSH_KEY is copied into the extras "title",
                // "content" and "parmas". The entry is then overwritten with "" so the same
                // message is not forwarded on a later launch.
                PushBean pushBean = (PushBean) aCache.getAsObject(PushBean.PUSH_KEY);
                if (pushBean != null) {
                    intent.putExtra("title", pushBean.title);
                    intent.putExtra("content", pushBean.content);
                    intent.putExtra("parmas", pushBean.extraMap);
                    aCache.put(PushBean.PUSH_KEY, "");
                }
                // MmwMainTestActivity.LOAD_MODE chooses the target: MmwMainActivity when true,
                // MmwLoadingActivity otherwise.
                if (MmwMainTestActivity.LOAD_MODE) {
                    intent.setClass(this, MmwMainActivity.class);
                } else {
                    intent.setClass(this, MmwLoadingActivity.class);
                }
            } else {
                // With no launching intent, a fresh intent is built and no push data is attached.
                if (MmwMainTestActivity.LOAD_MODE) {
                    intent = new Intent(this, MmwMainActivity.class);
                } else {
                    intent = new Intent(this, MmwLoadingActivity.class);
                }
            }
            // The next activity receives this activity's class name under "className".
            intent.putExtra("className", getComponentName().getClassName());
            startActivity(intent);
        }
    }


    /**
     * 改变选择指示
     */
    private void changePage(int position) {
        // Positions 0 to 2 each mark one of the three indicators as checked and the others as
        // unchecked; any other position leaves the images unchanged.
        switch (position) {
            case 0:
                view_guide_1.setImageResource(R.mipmap.guide_check);
                view_guide_2.setImageResource(R.mipmap.guide_uncheck);
                view_guide_3.setImageResource(R.mipmap.guide_uncheck);
                break;
            case 1:
                view_guide_1.setImageResource(R.mipmap.guide_uncheck);
                view_guide_2.setImageResource(R.mipmap.guide_check);
                view_guide_3.setImageResource(R.mipmap.guide_uncheck);
                break;
            case 2:
                view_guide_1.setImageResource(R.mipmap.guide_uncheck);
                view_guide_2.setImageResource(R.mipmap.guide_uncheck);
                view_guide_3.setImageResource(R.mipmap.guide_check);
                break;
            default:
                break;
        }
    }

    /**
     * 切换启用的入口图标组件
     */
    private void changeIcon() {
        // Disables this activity's component and enables the component named in the string, which
        // swaps the enabled launcher entry. DONT_KILL_APP keeps the process running during the
        // change.
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(getComponentName(), PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        ComponentName componentName = new ComponentName(this,
                "com.lanvirel.android.smarthome.houseintranet.activity.MmwWelcomeActivity");
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * 权限申请
     */
    private void rxPermissions() {
        //检测所有的权限
        permissions = PermissionUtils.checkPermissions(this);
        // When nothing is missing, startup continues immediately without showing any system
        // prompt.
        if (permissions.size() == 0) {
            isFirstOpenApplication();//是否是第一次打开应用
        } else {
            //有权限申请
            RxPermissions rxPermissions = new RxPermissions(this);
            // requestEach emits one Permission result per requested name, so accept runs once for
            // each entry in the list.
            rxPermissions.requestEach(permissions.toArray(new String[permissions.size()]))
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {
                                // 用户已经同意该权限
                                if (permission.name.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                } else if (permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    // Granting storage write initialises MultiCard with the
                                    // application instance and NoFormatConsts.FILE_NAME.
                                    MultiCard.init(PubApplication.getInstance(), NoFormatConsts.FILE_NAME);
                                } else if (permission.name.equals(Manifest.permission.READ_PHONE_STATE)) {
                                }
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                // 用户拒绝了该权限，没有选中『不再询问』
                            } else {
                                // 用户拒绝了该权限，并且选中『不再询问』
                                if (permission.name.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                } else if (permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                } else if (permission.name.equals(Manifest.permission.READ_PHONE_STATE)) {
                                }
                            }
                            //如果权限是我们申请的权限，则删除该权限
                            if (permissions.contains(permission.name)) {
                                // The name is removed whether the permission was granted or
                                // denied, so a denial never stalls startup. For example, with
                                // three missing permissions the list shrinks from 3 to 2 to 1 to
                                // 0, and isFirstOpenApplication runs once, after the last result.
                                permissions.remove(permission.name);
                            }
                            if (permissions.size() == 0) {
                                // Any exception from the hand-off is caught here, so it is printed
                                // rather than thrown back into the Rx stream.
                                try {
                                    isFirstOpenApplication();//是否是第一次打开应用
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }


    /**
     * 回调方法
     *
     * @param code       1000 为一起申请权限，1001为申请未授权通过的权限
     * @param permission 权限
     */
    @Override
    public void permissionGranted(int code, String permission) {
        // Under code 1000, a storage result triggers a request for READ_CONTACTS, and the contacts
        // result then triggers isFirstOpenApplication. Code 1001 requests the same permission
        // again. Any other code shows MmwPermissionDialog for that permission.
        if (code == 1000) {//一起申请权限
            if (TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionManager.requestEachRxPermission(this, Manifest.permission.READ_CONTACTS);
            }
            if (TextUtils.equals(permission, Manifest.permission.READ_CONTACTS)) {
                isFirstOpenApplication();
            }

        } else if (code == 1001) {//申请未申请的权限
            PermissionManager.requestEachRxPermission(this, permission);
        } else {
            new MmwPermissionDialog(this).setPermission(permission).show();
        }
    }
}
