/*
 * Checks how JPermissions requests runtime permissions and which callbacks it fires, in which
 * order, for every outcome. A Robolectric activity records the permission dialog as a started
 * activity. answer() plays the user's choice back as that activity's result, and the shadow
 * package manager's rationale flag selects whether a denial counts as re-askable or as never to be
 * asked again. The recorder callback writes each call with its arguments into a shared list that
 * the tests compare whole.
 */
package com.ixmevan.ui.permissions;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Runtime permissions. */
@RunWith(RobolectricTestRunner.class)
public class JPermissionsTest {
    private Activity activity;
    /**
     * One entry per callback, as its name, the permission array and, for onGranted, the hasRevoked
     * flag.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * What onResume returns. True asks the request to run again.
     */
    private boolean askAgain;

    private final JPermissionsCallback recorder = new JPermissionsCallback() {
        @Override public void onAlert(String[] permissions) { calls.add("onAlert " + Arrays.toString(permissions)); }
        @Override public boolean onResume(String[] permissions) { calls.add("onResume " + Arrays.toString(permissions)); return askAgain; }
        @Override public void onRevoked(String[] permissions) { calls.add("onRevoked " + Arrays.toString(permissions)); }
        @Override public void onGranted(String[] permissions, boolean hasRevoked) { calls.add("onGranted " + Arrays.toString(permissions) + " " + hasRevoked); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The user's answer in the permission dialog: the names asked and whether each is allowed. */
    public static String[] answer(Activity activity, boolean... allowed) {
        // Takes the dialog that JPermissions last started; it must exist and allowed must have at
        // least as many entries as the names it lists.
        Intent request = shadowOf(activity).getNextStartedActivity();
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = allowed[i] ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            // Allowed names are also granted in the shadow application, so later permission checks
            // see them as held.
            if (allowed[i]) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names[i]);
            }
        }
        // The result arrives in the same shape the platform delivers: the requested names plus a
        // parallel array of grant codes.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        return names;
    }

    @Test
    public void permissionsGrantedBeforehandAreReportedAtOnce() {
        // Because the permission is already held, onGranted fires at once with hasRevoked false
        // and no dialog is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        new JPermissions(activity).request(new String[]{CAMERA}, recorder);
        assertEquals(Arrays.asList("onGranted [" + CAMERA + "] false"), calls);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theUsersAnswerSplitsGrantedRevokedAndNotToBeAskedAgain() {
        new JPermissions(activity).request(new String[]{CAMERA, READ_EXTERNAL_STORAGE}, recorder);
        assertTrue(calls.isEmpty());
        // A rationale flag set to true marks this denial as one that may be asked again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        answer(activity, true, false);
        // The denied permission gets onResume and then onRevoked, and the granted one gets
        // onGranted with hasRevoked true because part of the request was refused.
        assertEquals(Arrays.asList("onResume [" + READ_EXTERNAL_STORAGE + "]", "onRevoked [" + READ_EXTERNAL_STORAGE + "]",
                "onGranted [" + CAMERA + "] true"), calls);

        calls.clear();
        new JPermissions(activity).request(new String[]{READ_EXTERNAL_STORAGE}, recorder);
        // With the flag false the denial is permanent: onRevoked and then onAlert, with no
        // onResume.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, false);
        answer(activity, false);
        assertEquals(Arrays.asList("onRevoked [" + READ_EXTERNAL_STORAGE + "]", "onAlert [" + READ_EXTERNAL_STORAGE + "]"), calls);

        calls.clear();
        // A new instance asking for the same permission again starts no dialog and reports the
        // same two callbacks at once.
        new JPermissions(activity).request(new String[]{READ_EXTERNAL_STORAGE}, recorder);
        assertNull("not to be asked again", shadowOf(activity).getNextStartedActivity());
        assertEquals(Arrays.asList("onRevoked [" + READ_EXTERNAL_STORAGE + "]", "onAlert [" + READ_EXTERNAL_STORAGE + "]"), calls);
    }

    @Test
    public void onResumeReturningTrueAsksAgain() {
        askAgain = true;
        new JPermissions(activity).request(new String[]{CAMERA}, recorder);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        answer(activity, false);
        // onResume returned true, so a fresh dialog is started instead of onRevoked. The second
        // answer() reads that dialog.
        assertEquals(Arrays.asList("onResume [" + CAMERA + "]"), calls);
        askAgain = false;
        answer(activity, true);
        assertEquals(Arrays.asList("onResume [" + CAMERA + "]", "onGranted [" + CAMERA + "] false"), calls);
    }

    @Test
    public void anEmptyListOrNoCallbackDoesNothing() {
        JPermissions permissions = new JPermissions(activity);
        // An empty array, a null array and a null callback each return without starting a dialog
        // or calling back.
        permissions.request(new String[0], recorder);
        permissions.request(null, recorder);
        permissions.request(new String[]{CAMERA}, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(calls.isEmpty());
    }
}
