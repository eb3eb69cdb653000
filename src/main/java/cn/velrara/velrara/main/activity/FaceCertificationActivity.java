/*
 * Runs the face-liveness step inside one screen that stacks two fragments in the same container
 * and shows one at a time: the capture fragment first, then the result fragment. The liveness
 * check reports back through onActivityResult. That method switches to the result fragment and
 * either submits the captured images or hands it a failure result. backToFace resets the result
 * fragment and switches back to the capture fragment. Router navigation enters through start,
 * which derives the shouldStay flag from the URI's channel query parameter.
 */
package cn.velrara.velrara.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.FragmentTransaction;

import base.injectionview.Click;
import base.injectionview.Layout;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.base.AppBaseActivity;
import cn.velrara.velrara.main.fragment.verify.FaceCertificationFragment;
import cn.velrara.velrara.main.fragment.verify.FaceVerifyFragment;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.Router;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Layout(R.layout.app_activity_face_certification)
@UriPattern(uris = {"fyd://facial_recognition_authentication", "fyd://kdtrc_toFace"})
public class FaceCertificationActivity extends AppBaseActivity {

    // Intent extra holding the boolean that start writes and onCreate reads into shouldStay.
    public static final String SHOULD_STAY_EXTRA_KEY = "INTENT_KEY_SHOULD_STAY";

    @Keep
    public static void start(Router router) {
        Context context = router.getContext();
        String channel = router.getUri().getQueryParameter("channel");
        Intent intent = new Intent(context, FaceCertificationActivity.class);
        // The flag is true only when the channel parameter equals the literal. Calling equals on
        // the literal makes a missing parameter (null) give false instead of throwing.
        intent.putExtra(SHOULD_STAY_EXTRA_KEY, "kyd".equals(channel));
        context.startActivity(intent);
    }

    // Starts false and is overwritten in onCreate. A missing extra also leaves it false.
    public boolean shouldStay = false;

    private FaceCertificationFragment faceFragment;
    private FaceVerifyFragment resultFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "faceCertificationPage";
        shouldStay = getIntent().getBooleanExtra(SHOULD_STAY_EXTRA_KEY, false);

        // initToolbar
        setTextById(R.id.activity_title, "人脸识别");

        // After the activity is recreated, the fragment manager restores fragments under their
        // tags. Looking them up by simple class name reuses those fragments instead of stacking
        // new copies in the container.
        faceFragment = (FaceCertificationFragment) getSupportFragmentManager().findFragmentByTag(FaceCertificationFragment.class.getSimpleName());
        resultFragment = (FaceVerifyFragment) getSupportFragmentManager().findFragmentByTag(FaceVerifyFragment.class.getSimpleName());
        // The screen counts as restored only when both fragments were found. If only one exists,
        // the missing one is created and added, and visibility is reset to the capture screen.
        boolean restored = faceFragment != null && resultFragment != null;
        if (faceFragment == null) {
            faceFragment = FaceCertificationFragment.newInstance();
        }
        if (resultFragment == null) {
            resultFragment = FaceVerifyFragment.newInstance();
        }
        if (!restored) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The isAdded checks matter because adding a fragment the manager already holds throws
            // IllegalStateException; a fragment found by tag is already added.
            if (!faceFragment.isAdded()) {
                transaction.add(R.id.container, faceFragment, FaceCertificationFragment.class.getSimpleName());
            }
            if (!resultFragment.isAdded()) {
                transaction.add(R.id.container, resultFragment, FaceVerifyFragment.class.getSimpleName());
            }
            // Both fragments share R.id.container, so the result fragment is hidden and only the
            // capture fragment is visible at start.
            transaction.hide(resultFragment);
            transaction.show(faceFragment).commit();
        }
    }

    @Click(R.id.activity_back_BaseActivity)
    private void onBackClick() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return with the liveness request code is handled. Cancelled or other
        // results leave the capture fragment on screen.
        if (requestCode == FaceCertificationFragment.REQUEST_CODE_LIVENESS && resultCode == Activity.RESULT_OK) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            faceFragment = (FaceCertificationFragment) getSupportFragmentManager().findFragmentByTag(FaceCertificationFragment.class.getSimpleName());
            transaction.hide(faceFragment).show(resultFragment).commit();
            try {
                // The "result" extra is a JSON string, and its own "result" field is compared with
                // the verify_success string resource. A JSONException is only printed, which
                // leaves the result fragment shown with nothing submitted or displayed.
                JSONObject jsonRes = new JSONObject(data.getStringExtra("result"));
                if (resultFragment != null && resultFragment.isAdded()) {
                    if (jsonRes.getString("result").equals(getResources().getString(R.string.verify_success))) {
                        Bundle extras = data.getExtras();
                        Map<String, byte[]> stringMap = null;
                        if (extras != null) {
                            Object dataObj = extras.getSerializable("images");
                            if (dataObj != null) {
                                // Unchecked cast of the serialized "images" extra to a map from
                                // name to image bytes.
                                stringMap = (Map<String, byte[]>) dataObj;
                            }
                        }
                        String delta = null;
                        if (extras != null) {
                            delta = extras.getString("delta");
                        }
                        if (stringMap != null) {
                            // The five images are read under snake_case keys and copied under
                            // camelCase keys into the same map, so submitLiveness receives both
                            // key sets. Submission happens only when all five are present;
                            // otherwise the result fragment stays shown with no further action.
                            byte[] bmpBestImage = stringMap.get("image_action1");
                            byte[] bmpEnv = stringMap.get("image_action2");
                            byte[] bmpBestImage1 = stringMap.get("image_action3");
                            byte[] bmpEnv1 = stringMap.get("image_best");
                            byte[] bmpEnv2 = stringMap.get("image_env");
                            if (bmpBestImage != null && bmpEnv != null && bmpBestImage1 != null && bmpEnv1 != null && bmpEnv2 != null) {
                                stringMap.put("imageAction1", bmpBestImage);
                                stringMap.put("imageAction2", bmpEnv);
                                stringMap.put("imageAction3", bmpBestImage1);
                                stringMap.put("imageBest", bmpEnv1);
                                stringMap.put("imageEnv", bmpEnv2);
                                resultFragment.submitLiveness(stringMap, delta);
                            }
                        }
                    } else {
                        // Any result other than the success string is passed whole to the result
                        // fragment to display.
                        resultFragment.showResult(jsonRes);
                    }
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }


    // Relies on onCreate having set both fragment fields. The result fragment is reset before the
    // view switches back to capture.
    public void backToFace() {
        resultFragment.reset();
        getSupportFragmentManager().beginTransaction().hide(resultFragment).show(faceFragment).commit();
    }
}
