/*
 * Settings screen for a household ledger. It links a Google account through Firebase Auth to a
 * server-side user and ledger ("hold"), switches automatic SMS input and bank-notification reading
 * on or off, and handles font size and item editing. Sign-in runs from loginGoogle through
 * onActivityResult and firebaseAuthWithGoogle to loginTaegueke, which either stores the server
 * user or, when none exists, asks for a nickname and runs JoinThread; either path can then offer
 * uploadServer to push local data. Network calls run on helper threads, and their results are
 * applied on the UI thread. Switch state, stored preferences and system permission state are kept
 * in step through onCheckedChanged, onRequestPermissionsResult and onActivityResult.
 */
package com.project.jjan.supersimplehousehold.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.project.jjan.supersimplehousehold.Constant;
import com.project.jjan.supersimplehousehold.MyApplication;
import com.project.jjan.supersimplehousehold.R;
import com.project.jjan.supersimplehousehold.data.HoldData;
import com.project.jjan.supersimplehousehold.data.UserData;
import com.project.jjan.supersimplehousehold.dialog.CustomAlertDialog;
import com.project.jjan.supersimplehousehold.dialog.MessageDialog;
import com.project.jjan.supersimplehousehold.network.ApiManager;
import com.project.jjan.supersimplehousehold.sqlite.DBHelper;
import com.project.jjan.supersimplehousehold.util.FunctionUtil;
import com.project.jjan.supersimplehousehold.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SettingActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    /** 액티비티 컨텍스트 **/
    private Context mContext = this;

    /** 뷰 **/
    private Switch mSwcSms, mSwcPush;//SMS 및 노티 수신 스위치
    /**
     * Shows email, nickname and hold title while logged in and is empty otherwise, as set by
     * updateUI.
     */
    private TextView mTvUserInfo;//사용자 정보 텍스트
    /**
     * Its label flips in updateUI, but onClick chooses login or logout from the current Firebase
     * user, not from this label.
     */
    private Button mBtnGoogleLogin;//구글 로그인 버튼

    /** 파이어 베이스 **/
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Set in initFirebase, which onCreate runs before any view or listener can use them.
     */
    private FirebaseAuth mAuth;
    private FirebaseStorage mStorage;

    /** 변수 **/
    private boolean isRestoreComplete = false;
    /**
     * Stays false while onCreate re-links an existing session, so loginTaegueke skips the upload
     * prompt when the screen opens; it is set true at the end of onCreate so that later sign-ins
     * offer it.
     */
    private boolean isLoaded = false;

    /** 상수 **/
    private final int RC_SIGN_IN = 1000;

    /**
     * Shared by both SMS permission requests (the switch and the message dialog path), so
     * onRequestPermissionsResult cannot tell them apart.
     */
    private final int PERMISSION_RECEIVE_SMS = 1;
    /**
     * Both are needed; onRequestPermissionsResult treats a denial of either as SMS input off.
     */
    private String[] mPermissions = new String[]{
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
    };


    /**
     * Order matters: views are found before listeners are attached, and listeners are attached
     * before setViewValue, so restoring the switches fires onCheckedChanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        if(!PreferenceUtil.isAdRemove(mContext)){
            initAdmob();
        }else{
            hideAdmob();
        }
        initFirebase();
        setActionBar();
        initView();
        initListener();
        setViewValue();
        isLoaded = true;
    }

    /**
     * Back and the Up button finish the same way; RESULT_OK is set only after a successful
     * restore, and otherwise the caller gets the default canceled result.
     */
    @Override
    public void onBackPressed() {
        if(isRestoreComplete){
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            if(isRestoreComplete){
                setResult(RESULT_OK);
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getResult throws ApiException when sign-in was cancelled or failed, and the screen then
        // shows the logged-out state.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                updateUI(null);
            }
        }else if(requestCode == Constant.REQUEST_ACTIVITY_NOTIFICATION_LISTENER_SETTINGS){// 알림 접근 설정 화면에서 복귀
            // The settings screen returns no data, so access is read from the system. The
            // preference is written before setChecked so that, when setChecked(false) fires
            // onCheckedChanged, isPushAuto is already false and settings are not reopened;
            // setChecked(true) just re-runs checkNotiPermission, which finds access and stores
            // true again.
            boolean isAllowed = isNotiPermissionAllowed();
            PreferenceUtil.setPushAuto(mContext, isAllowed);
            mSwcPush.setChecked(isAllowed);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == PERMISSION_RECEIVE_SMS) {
            // An empty grantResults means the request was interrupted and counts as a denial.
            // Unchecking the switch fires its listener, which calls setSmsAuto(false) to store off
            // and unregister the receiver.
            if(grantResults.length > 0) {
                for(int i = 0; i < permissions.length; i++) {
                    if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        mSwcSms.setChecked(false);
                        FunctionUtil.showToast(mContext, "권한을 허용하지 않으면 문자 자동 입력이 되지 않습니다!");
                        return;
                    }
                }
                // The message dialog asks with the same code; only the switch turns SMS input on.
                if(mSwcSms.isChecked()) setSmsAuto(true);
            } else {
                mSwcSms.setChecked(false);
                FunctionUtil.showToast(mContext, "권한을 허용하지 않으면 문자 자동 입력이 되지 않습니다!");
            }
        }
    }

    private void initAdmob(){
        // Initializes the ads SDK with an empty completion callback, then requests a banner into
        // the layout's adView.
        MobileAds.initialize(mContext, initializationStatus -> {});
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Used when the ad-removal preference is set; the slot is hidden and no ad request is made.
     */
    private void hideAdmob(){
        AdView adView = findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
    }

    private void initFirebase(){
        // The ID token requested here with the web client id is what firebaseAuthWithGoogle turns
        // into a Firebase credential.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        mAuth = FirebaseAuth.getInstance();
        mStorage = FirebaseStorage.getInstance();
    }

    private void setActionBar(){
        // The Up arrow enabled here is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initView(){
        mTvUserInfo = findViewById(R.id.tvUserInfo);
        mSwcSms = findViewById(R.id.swcSms);
        mSwcPush = findViewById(R.id.swcPush);
        mBtnGoogleLogin = findViewById(R.id.btnGoogleLogin);
    }

    private void initListener(){
        mSwcSms.setOnCheckedChangeListener(this);
        mSwcPush.setOnCheckedChangeListener(this);
    }

    private void setViewValue(){
        // An existing Firebase session is re-linked to the server user when the screen opens;
        // because isLoaded is still false, no upload prompt appears.
        FirebaseUser user = mAuth.getCurrentUser();
        if(user != null){
            loginTaegueke(user);
        }
        // With SMS stored on, the listener sees isSmsAuto already true and asks for nothing.
        mSwcSms.setChecked(PreferenceUtil.isSmsAuto(mContext));
        // With push stored on, setChecked(true) runs checkNotiPermission; if access was withdrawn
        // in the meantime, its dialog appears as the screen opens.
        mSwcPush.setChecked(PreferenceUtil.isPushAuto(mContext));
    }

    private void loginGoogle(){
        //성공시 firebaseAuthWithGoogle 실행
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Both choices end with the user logged out. "아니오" clears the sessions and stored info without
     * touching local data. "다운로드" first fetches the selected hold from the server and replaces the
     * phone's data with it through insertAllData; if that fails, the user stays logged in.
     */
    private void logoutGoogle(){
        // The hold is read once, so both buttons act on the same selection. The download runs on a
        // new thread, and the dialog stays open until it finishes.
        HoldData holdData = PreferenceUtil.getSelectedHold(mContext);
        CustomAlertDialog dialog = new CustomAlertDialog(mContext, "[" + holdData.getHoldTitle() + "] 의 자료를 폰으로 다운로드 할까요?\n(기존에 있던 폰의 가계부는 삭제됩니다)");
        dialog.setNegativeButton(true, "아니오", view -> {
            dialog.dismiss();
            finishLogout();
        });
        dialog.setPositiveButton("다운로드", view -> new Thread(() -> {
            String jsonString = ApiManager.requestHoldDownload(holdData.getHoldIdx());
            boolean isDownloaded = DBHelper.getInstance(mContext).insertAllData(jsonString);
            runOnUiThread(() -> {
                dialog.dismiss();
                // A failed download is told, and the user stays logged in to try again.
                if(!isDownloaded){
                    Toast.makeText(mContext, "다운로드 도중 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
                    return;
                }
                finishLogout();
            });
        }).start());
        dialog.show();
    }

    // Ends both sign-in sessions and clears the stored user and hold.
    private void finishLogout(){
        // Both sign-outs are needed: Firebase ends the app session, and the Google client drops
        // its signed-in account.
        mAuth.signOut();
        mGoogleSignInClient.signOut();
        // Clearing the selected hold lets the next login fall back to the user's own hold in
        // loginTaegueke.
        PreferenceUtil.setMyInfo(mContext, null);
        PreferenceUtil.setSelectedHold(mContext, null);
        Toast.makeText(mContext, "로그아웃 되었습니다.", Toast.LENGTH_SHORT).show();
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        // Only the ID token is passed and no access token. Completion is delivered on this
        // activity, where success goes on to loginTaegueke and failure shows the logged-out state.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential).addOnCompleteListener(this, task -> {
            if (task.isSuccessful()) loginTaegueke(mAuth.getCurrentUser());
            else updateUI(null);
        });
    }

    /**
     * The caller reads myInfo only after join, which makes the value written in run visible; null
     * means there is no server user for this uid.
     */
    private class LoginThread extends Thread{

        private String uid;
        private UserData myInfo;

        public LoginThread(String uid) { this.uid = uid; }

        @Override
        public void run() {
            super.run();
            myInfo = ApiManager.requestUserLogin(uid);
        }
    }

    /**
     * The network lookup runs on LoginThread, but join blocks the calling thread until it answers,
     * so the result is used synchronously. If the wait is interrupted, myInfo may still be null,
     * which leads into the sign-up branch.
     */
    private void loginTaegueke(FirebaseUser firebaseUser){
        LoginThread loginThread = new LoginThread(firebaseUser.getUid());
        loginThread.start();
        try {
            loginThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        UserData myInfo = loginThread.myInfo;
        if(myInfo != null){//로그인 성공
            PreferenceUtil.setMyInfo(mContext, myInfo);
            // A hold that is already selected is kept; only when none is stored does the user's
            // own hold from the server response become the selection.
            if(PreferenceUtil.getSelectedHold(mContext) == null){
                PreferenceUtil.setSelectedHold(mContext, new HoldData(myInfo.getHoldIdx(), myInfo.getHoldTitle(), myInfo.getUid()));
            }
            updateUI(myInfo);
            if(isLoaded){
                uploadServer(myInfo, PreferenceUtil.getSelectedHold(mContext));
            }
        }else{//회원가입
            // Sign-up path: no server user exists for this Firebase uid, so a nickname is asked
            // for. "취소" only closes the dialog and leaves the Firebase session signed in.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            EditText editText = new EditText(mContext);
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            editText.setLines(1);
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            builder.setView(editText);
            builder.setTitle("계정 연동");
            builder.setMessage("계정 연동을 위해 닉네임을 입력해주세요.");
            builder.setNegativeButton("취소", null);
            builder.setPositiveButton("생성", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String nickName = editText.getText().toString();
                    // An empty nickname signs out of Firebase only, so the next tap on the login
                    // button starts sign-in again.
                    if(nickName.isEmpty()){
                        Toast.makeText(mContext, "닉네임이 입력되지 않았습니다.\n다시 로그인 해주세요.", Toast.LENGTH_SHORT).show();
                        mAuth.signOut();
                        return;
                    }
                    // Blocks on join, as the login path does, so the result can be read right
                    // after.
                    JoinThread joinThread = new JoinThread(firebaseUser.getUid(), nickName, firebaseUser.getEmail());
                    joinThread.start();
                    try {
                        joinThread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    UserData user = joinThread.myInfo;
                    // A refused or failed sign-up ends the Firebase session, as an empty nickname does.
                    if(user == null){
                        Toast.makeText(mContext, "계정 생성 도중 오류가 발생했습니다.\n다시 로그인 해주세요.", Toast.LENGTH_SHORT).show();
                        mAuth.signOut();
                        return;
                    }
                    // Here the new user's own hold always becomes the selection, and the upload
                    // prompt is offered without checking isLoaded.
                    updateUI(user);
                    PreferenceUtil.setMyInfo(mContext, user);
                    PreferenceUtil.setSelectedHold(mContext, new HoldData(user.getHoldIdx(), user.getHoldTitle(), user.getUid()));
                    uploadServer(user, PreferenceUtil.getSelectedHold(mContext));
                }
            });
            builder.show();
        }
    }

    /**
     * Creates the user, then a default hold titled "<nickname>의 가계부". If user creation fails,
     * myInfo stays null and no hold is made. If hold creation returns null, the hold fields are
     * left as returned by user creation.
     */
    private class JoinThread extends Thread{

        private String uid, nickName, email;
        private UserData myInfo;

        public JoinThread(String uid, String nickName, String email) {
            this.uid = uid; this.nickName = nickName; this.email = email;
        }

        @Override
        public void run() {
            super.run();
            myInfo = ApiManager.requestUserCreate(uid, nickName, email);
            if(myInfo == null) return;
            HoldData holdData = ApiManager.requestHoldCreate(nickName + "의 가계부", uid);
            if(holdData != null){
                myInfo.setHoldIdx(holdData.getHoldIdx());
                myInfo.setHoldTitle(holdData.getHoldTitle());
            }
        }
    }

    /**
     * A null user resets the text and the label to the logged-out state; otherwise it shows email,
     * nickname, hold title and where each can be changed.
     */
    private void updateUI(UserData user){
        if(user != null){
            mTvUserInfo.setText(String.format("%s\n%s\n%s\n닉네임은 구성원 메뉴에서\n가계부 제목은 가계부 변경 메뉴에서 변경 가능", user.getEmail(), user.getNickname(), user.getHoldTitle()));
            mBtnGoogleLogin.setText("구글 로그아웃");
        }else{
            mTvUserInfo.setText("");
            mBtnGoogleLogin.setText("구글 로그인");
        }
    }

    private void uploadServer(UserData user, HoldData holdData){
        // The prompt shows holdData's title, while the upload uses the user's uid and the user's
        // own holdIdx. "아니오" just closes the dialog.
        CustomAlertDialog dialog = new CustomAlertDialog(mContext, "[" + holdData.getHoldTitle() + "] 을(를) 동기화할까요?");
        dialog.setNegativeButton(true, "아니오", null);
        dialog.setPositiveButton("동기화", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UploadThread(user.getUid(), user.getHoldIdx()).start();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The progress dialog is built and shown in the constructor, which runs on the UI thread; run
     * reads every household row from the local database as JSON and sends it. Only success is
     * reported with a toast; on failure the progress dialog just closes.
     */
    private class UploadThread extends Thread{

        private String uid;
        private int holdIdx;
        private ProgressDialog dialog;

        public UploadThread(String uid, int holdIdx) {
            this.uid = uid;
            this.holdIdx = holdIdx;
            dialog = new ProgressDialog(mContext);
            dialog.setMessage("동기화중...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public void run() {
            super.run();
            String jsonString = DBHelper.getInstance(mContext).selectHouseHoldAll();
            boolean isSuccess = ApiManager.requestHoldUpload(uid, holdIdx, jsonString);
            dialog.dismiss();
            if(isSuccess){
                runOnUiThread(() -> {
                    Toast.makeText(mContext, "동기화가 완료되었습니다.", Toast.LENGTH_SHORT).show();
                });
            }
        }
    }



    /**
     * Uploads the raw household.db file to Storage at household_db/<uid>.db, one path per Firebase
     * user, so each backup replaces the earlier one. Without a user it only asks for a Google
     * login.
     */
    private void backupDbFile(FirebaseUser user){
        if(user == null) {
            CustomAlertDialog dialog = new CustomAlertDialog(mContext, "구글 로그인을 해주세요!");
            dialog.show();
            return;
        }
        CustomAlertDialog dialog = new CustomAlertDialog(mContext, "데이터를 백업 하시겠습니까?");
        dialog.setNegativeButton(true, "취소", null);
        dialog.setPositiveButton("백업", view -> {
            ProgressDialog progressDialog = FunctionUtil.getProgressDialogSpinner(mContext, "데이터를 백업중입니다...");
            progressDialog.show();
            String uid = user.getUid();
            Uri uri = Uri.fromFile(getDatabasePath("household.db"));
            StorageReference reference = mStorage.getReference().child("household_db/" + uid + ".db");
            reference.putFile(uri).addOnSuccessListener(taskSnapshot -> {
                progressDialog.dismiss();
                FunctionUtil.showToast(mContext, "백업이 완료되었습니다.");
            }).addOnFailureListener(e -> {
                progressDialog.dismiss();
                FunctionUtil.showToast(mContext, "백업 도중 오류가 발생했습니다.\n인터넷 연결을 확인해주세요.");
            });
            // The confirm dialog closes at once; the spinner stays until the success or failure
            // listener fires.
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Downloads household_db/<uid>.db over the local database file, replacing its contents.
     * isRestoreComplete is set only on success, so back or Up then returns RESULT_OK to the
     * caller.
     */
    private void restoreDbFile(FirebaseUser user){
        if(user == null) {
            CustomAlertDialog dialog = new CustomAlertDialog(mContext, "구글 로그인을 해주세요!");
            dialog.show();
            return;
        }
        CustomAlertDialog dialog = new CustomAlertDialog(mContext, "데이터를 복원 하시겠습니까?\n주의! 현재 저장된 자료들은 삭제됩니다.");
        dialog.setNegativeButton(true, "취소", null);
        dialog.setPositiveButton("복구", view -> {
            ProgressDialog progressDialog = FunctionUtil.getProgressDialogSpinner(mContext, "데이터를 복구중입니다...");
            progressDialog.show();
            String uid = user.getUid();
            Uri uri = Uri.fromFile(getDatabasePath("household.db"));
            StorageReference reference = mStorage.getReference().child("household_db/" + uid + ".db");
            reference.getFile(uri).addOnSuccessListener(taskSnapshot -> {
                progressDialog.dismiss();
                isRestoreComplete = true;
                FunctionUtil.showToast(mContext, "복원이 완료되었습니다.");
            }).addOnFailureListener(e -> {
                progressDialog.dismiss();
                FunctionUtil.showToast(mContext, "복원 도중 오류가 발생했습니다.\n인터넷 연결을 확인해주세요.");
            });
            dialog.dismiss();
        });
        dialog.show();
    }


    /**
     * EditItemActivity reads the isExpend extra: true from the expend layout, false from the
     * content layout.
     */
    private void runEditItemActivity(boolean isExpend){
        Intent intent = new Intent(mContext, EditItemActivity.class);
        intent.putExtra("isExpend", isExpend);
        startActivity(intent);
    }

    private void showMessageDialog(){
        new MessageDialog(mContext).show();
    }

    /**
     * The mail is sent through whichever app the user picks in the chooser; the subject and body
     * come from the caller.
     */
    public void writeEmail(String title, String message){
        Intent email = new Intent(Intent.ACTION_SEND);
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{ "support@mail.example"});
        email.putExtra(Intent.EXTRA_SUBJECT, title);
        email.putExtra(Intent.EXTRA_TEXT, message);
        email.setType("plain/Text");
        startActivity(Intent.createChooser(email, "메일 앱 선택"));
    }

    /**
     * Below API 23 (M) permissions are granted at install, so SMS input turns on at once. From 23
     * up, only the missing permissions are requested after an explanation dialog, and the answer
     * arrives in onRequestPermissionsResult; if none are missing, SMS input turns on immediately.
     */
    private void checkPermissions(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            for(String permission : mPermissions) {
                if(ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission);
                }
            }
            if(!permissionList.isEmpty()) {
                CustomAlertDialog dialog = new CustomAlertDialog(mContext, "문자 자동 입력을 위한 권한을 허용해주세요!");
                dialog.setNegativeButton(false, "", null);
                dialog.setPositiveButton("확인", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions((SettingActivity)mContext, permissionList.toArray(new String[permissionList.size()]), PERMISSION_RECEIVE_SMS);
                    }
                });
                dialog.show();
            } else {
                setSmsAuto(true);
            }
        } else {
            setSmsAuto(true);
        }
    }

    /**
     * Runs the same check as checkPermissions but returns whether access already exists. When it
     * returns false it has shown the request dialog, so the caller does nothing more on that tap,
     * and the user taps again after granting.
     */
    private boolean isSmsPermission(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            for(String permission : mPermissions) {
                if(ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission);
                }
            }
            if(!permissionList.isEmpty()) {
                CustomAlertDialog dialog = new CustomAlertDialog(mContext, "문자를 불러오기 위해 권한을 허용해주세요!");
                dialog.setNegativeButton(false, "", null);
                dialog.setPositiveButton("확인", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions((SettingActivity)mContext, permissionList.toArray(new String[permissionList.size()]), PERMISSION_RECEIVE_SMS);
                    }
                });
                dialog.show();
                return false;
            }
        }
        return true;
    }

    /**
     * Stores the choice, then registers or unregisters the app-wide SMS receiver to match.
     */
    private void setSmsAuto(boolean isAuto){
        PreferenceUtil.setSmsAuto(mContext, isAuto);
        if(!isAuto){// Sms 수신 해제
            MyApplication.getInstance().unregisterSmsReceiver();
        }else{// Sms 수신 설정
            MyApplication.getInstance().registerSmsReceiver();
        }
    }

    /**
     * If access already exists, the preference is set directly. Otherwise "이동" opens the system
     * listener settings, and onActivityResult stores what the user chose there; "취소" leaves the
     * switch checked and the preference unchanged.
     */
    private void checkNotiPermission(){
        if(!isNotiPermissionAllowed()){
            CustomAlertDialog dialog = new CustomAlertDialog(mContext, "은행 어플의 알림을 받으려면 권한을 획득해야 합니다!");
            dialog.setNegativeButton(true, "취소", null);
            dialog.setPositiveButton("이동", view -> {
                FunctionUtil.showToast(mContext, "목록에서 [초간단가계부]를 체크해주세요!");
                runNotiPermissionActivity();
                dialog.dismiss();
            });
            dialog.show();
        }else{
            PreferenceUtil.setPushAuto(mContext, true);
        }
    }

    /**
     * Access can only be withdrawn in system settings, so the screen opens them; the preference
     * and the switch are updated on return in onActivityResult.
     */
    private void uncheckNotiPermission(){
        FunctionUtil.showToast(mContext, "목록에서 [초간단가계부]를 해제해주세요!");
        runNotiPermissionActivity();
    }

    /**
     * True when the system's list of enabled notification listeners contains this package's name;
     * null entries are skipped.
     */
    private boolean isNotiPermissionAllowed(){
        Set<String> enableListenerSet = NotificationManagerCompat.getEnabledListenerPackages(mContext);
        String packageName = getPackageName();
        for (String packageNameStr : enableListenerSet)
            if (packageNameStr != null && packageNameStr.equals(packageName)) {
                return true;
            }
        return false;
    }

    private void runNotiPermissionActivity(){
        // The settings screen returns no data; the request code only marks the return, which
        // onActivityResult uses to re-read the actual access state.
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        startActivityForResult(intent, Constant.REQUEST_ACTIVITY_NOTIFICATION_LISTENER_SETTINGS);
    }

    /**
     * Number input, checked against 1 to 20: for example 14 is saved, while 0 or 21 only shows a
     * toast. Empty input is caught before parsing.
     */
    private void showFontSizeDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("원하는 글씨 크기를 입력해주세요. (1~20)");
        EditText editText = new EditText(mContext);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setView(editText);
        builder.setNegativeButton("취소", null);
        builder.setPositiveButton("적용", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String fontSize = editText.getText().toString();
                if(fontSize.isEmpty()) {
                    Toast.makeText(mContext, "값이 입력되지 않았습니다.", Toast.LENGTH_SHORT).show();
                    return;
                }
                int size = Integer.parseInt(fontSize);
                if(size >= 1 && size <= 20) {
                    PreferenceUtil.setFontSize(mContext, size);
                    Toast.makeText(mContext, "폰트 적용을 위해 달력을 아래로 드래그하여 새로고침 해주세요.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "1~20 사이의 수를 입력해주세요.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.show();
    }

    /**
     * Dispatches taps by view id. The login button acts on the current Firebase user: with none it
     * starts Google sign-in; otherwise it opens the logoutGoogle dialog and resets the UI right
     * away, before a button is chosen.
     */
    public void onClick(View view) {
        FirebaseUser user = mAuth.getCurrentUser();
        switch (view.getId()){
            case R.id.btnGoogleLogin: if(user == null) loginGoogle(); else{ logoutGoogle(); updateUI(null); } break;
            case R.id.layoutFontSize: showFontSizeDialog(); break;
            case R.id.layoutExpend: runEditItemActivity(true); break;
            case R.id.layoutContent: runEditItemActivity(false); break;
            // The message dialog opens only when the SMS permissions are already granted.
            case R.id.layoutPolice: if(isSmsPermission()){ showMessageDialog(); } break;
        }
    }

    /**
     * Fires for user taps and also for setChecked calls in setViewValue,
     * onRequestPermissionsResult and onActivityResult, so each branch checks the stored preference
     * to avoid repeating prompts.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.swcSms:{
                if(isChecked) {
                    // Asks only when SMS input is not already stored on, so restoring a stored
                    // on-state does nothing.
                    if(!PreferenceUtil.isSmsAuto(mContext)) {
                        checkPermissions();
                    }
                } else {
                    setSmsAuto(false);
                }
                break;
            }
            case R.id.swcPush:{
                if(isChecked){
                    checkNotiPermission();

                }else if(PreferenceUtil.isPushAuto(mContext)){
                    uncheckNotiPermission();
                }
                break;
            }
        }
    }
}
