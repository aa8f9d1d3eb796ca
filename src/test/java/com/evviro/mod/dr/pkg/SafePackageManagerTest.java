/*
 * Exercises SafePackageManager against Robolectric's package manager. setUp stores the application
 * in ContextHolder, keeps both the real PackageManager and its shadow, and installs one made-up
 * package with an activity, receiver, service and provider. Each test then seeds further state
 * through the shadow or the PackageManager API and checks that the wrapper returns the same
 * answers. The later tests replace the held context with null or with a context whose
 * getPackageManager throws. They then check the fallback values: null, false, 0 and -9999. They
 * also check which exceptions the wrapper rethrows. The expectations show the wrapper reads
 * ContextHolder at call time, not when getInstance is called.
 */
package com.evviro.mod.dr.pkg;

import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.content.pm.PackageManager.SIGNATURE_MATCH;
import static android.content.pm.PackageManager.SIGNATURE_NO_MATCH;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.xmlpull.v1.XmlPullParser;

/**
 * Each test calls SafePackageManager as an app does, with ContextHolder holding Robolectric's
 * application context and made-up packages installed through Robolectric's package manager.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class SafePackageManagerTest {

    /**
     * Package installed in setUp; the component names below all belong to it.
     */
    private static final String PKG = "com.example.demo";
    private static final String OTHER = "com.example.other";
    private static final String MISSING = "com.example.missing";
    /**
     * Only PKG gets this uid in setUp, so the uid lookups expect exactly PKG; checksSignatures
     * gives OTHER UID + 1 to keep it distinct.
     */
    private static final int UID = 10123;
    /**
     * Shared id: install sets it as the application's logo, and loadsIconsLabelsAndResources
     * registers both a drawable and a string under it for PKG.
     */
    private static final int RES = 7;
    /**
     * install lists it as requested and granted, which is why checkPermission(PERM, PKG) expects
     * PERMISSION_GRANTED.
     */
    private static final String PERM = PKG + ".permission.READ";
    private static final String GROUP = PKG + ".permission-group.DATA";
    private static final String AUTHORITY = PKG + ".data";
    private static final String VIEW = PKG + ".action.VIEW";
    private static final ComponentName MAIN = new ComponentName(PKG, PKG + ".Main");
    private static final ComponentName RECEIVER = new ComponentName(PKG, PKG + ".Receiver");
    private static final ComponentName SERVICE = new ComponentName(PKG, PKG + ".Service");
    private static final ComponentName PROVIDER = new ComponentName(PKG, PKG + ".Provider");

    /**
     * Several tests compare against this one instance with assertSame, so the wrapper must return
     * the object the shadow holds, not an equal copy.
     */
    private final Drawable drawable = new ColorDrawable(Color.RED);
    private PackageManager pm;
    private ShadowPackageManager shadow;
    private SafePackageManager safe;

    @Before
    public void setUp() {
        // Runs before every test, so the context is restored after a test replaces it or sets it
        // to null.
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadow = shadowOf(pm);
        // getInstance returns one shared object, so the context for each test is supplied only
        // through ContextHolder.
        safe = SafePackageManager.getInstance();

        install(PKG, UID, "abcd");
        shadow.addActivityIfNotPresent(MAIN);
        shadow.addReceiverIfNotPresent(RECEIVER);
        shadow.addServiceIfNotPresent(SERVICE);
        ProviderInfo provider = new ProviderInfo();
        provider.packageName = PKG;
        provider.name = PROVIDER.getClassName();
        provider.authority = AUTHORITY;
        shadow.addOrUpdateProvider(provider);
    }

    /**
     * Builds the smallest PackageInfo the tests need: a version name, one signature, one granted
     * permission, a uid, the label "Demo" and the logo id RES.
     */
    private void install(String name, int uid, String signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = "1.2";
        info.signatures = new Signature[] { new Signature(signature) };
        info.requestedPermissions = new String[] { PERM };
        // Parallel to requestedPermissions; index 0 marks PERM as granted.
        info.requestedPermissionsFlags = new int[] { PackageInfo.REQUESTED_PERMISSION_GRANTED };
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = "Demo";
        info.applicationInfo.logo = RES;
        shadow.installPackage(info);
    }

    @Test
    public void getInstanceGivesOneSharedInstance() {
        assertSame(safe, SafePackageManager.getInstance());
    }

    @Test
    public void looksUpPackagesAndApplications() throws Exception {
        pm.setInstallerPackageName(PKG, "com.example.store");
        shadow.addCanonicalName(PKG, "com.example.canonical");
        // A MAIN/LAUNCHER filter on MAIN lets getLaunchIntentForPackage find an activity to
        // launch.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadow.addIntentFilterForActivity(MAIN, launcher);

        assertEquals("1.2", safe.getPackageInfo(PKG, 0).versionName);
        assertEquals(UID, safe.getApplicationInfo(PKG, 0).uid);
        // install sets no gids, so the expected result is an empty array rather than null.
        assertEquals(0, safe.getPackageGids(PKG).length);
        assertEquals("com.example.store", safe.getInstallerPackageName(PKG));
        assertEquals(MAIN, safe.getLaunchIntentForPackage(PKG).getComponent());
        assertArrayEquals(new String[] { "com.example.canonical" }, safe.currentToCanonicalPackageNames(new String[] { PKG }));
        assertArrayEquals(new String[] { PKG }, safe.canonicalToCurrentPackageNames(new String[] { "com.example.canonical" }));
    }

    @Test
    public void looksUpComponents() throws Exception {
        assertEquals(MAIN.getClassName(), safe.getActivityInfo(MAIN, 0).name);
        assertEquals(RECEIVER.getClassName(), safe.getReceiverInfo(RECEIVER, 0).name);
        assertEquals(SERVICE.getClassName(), safe.getServiceInfo(SERVICE, 0).name);
        assertEquals(AUTHORITY, safe.getProviderInfo(PROVIDER, 0).authority);
        // No instrumentation is registered for MAIN; the wrapper is expected to return null here
        // instead of throwing.
        assertNull(safe.getInstrumentationInfo(MAIN, 0));
    }

    @Test
    public void listsInstalledPackagesAndUids() {
        // The cast gives the stream typed elements, so the lambda can read packageName.
        assertTrue(((List<PackageInfo>) safe.getInstalledPackages(0)).stream().anyMatch(p -> PKG.equals(p.packageName)));
        assertTrue(((List<ApplicationInfo>) safe.getInstalledApplications(0)).stream().anyMatch(a -> a.uid == UID));
        assertArrayEquals(new String[] { PKG }, safe.getPackagesForUid(UID));
        assertEquals(PKG, safe.getNameForUid(UID));
    }

    @Test
    public void answersPermissionQueries() throws Exception {
        PermissionGroupInfo group = new PermissionGroupInfo();
        group.name = GROUP;
        group.packageName = PKG;
        shadow.addPermissionGroupInfo(group);
        PermissionInfo permission = new PermissionInfo();
        permission.name = PERM;
        permission.packageName = PKG;
        permission.group = GROUP;
        shadow.addPermissionInfo(permission);

        assertEquals(GROUP, safe.getPermissionInfo(PERM, 0).group);
        assertEquals(PERM, ((PermissionInfo) safe.queryPermissionsByGroup(GROUP, 0).get(0)).name);
        assertEquals(PKG, safe.getPermissionGroupInfo(GROUP, 0).packageName);
        assertTrue(((List<PermissionGroupInfo>) safe.getAllPermissionGroups(0)).stream().anyMatch(g -> GROUP.equals(g.name)));
        assertEquals(PERMISSION_GRANTED, safe.checkPermission(PERM, PKG));
        // CAMERA is not in PKG's requested permissions, so the expected result is
        // PERMISSION_DENIED.
        assertEquals(PERMISSION_DENIED, safe.checkPermission(Manifest.permission.CAMERA, PKG));
    }

    @Test
    public void checksSignatures() {
        // Gives OTHER a different signature, so comparing it with PKG yields SIGNATURE_NO_MATCH,
        // while PKG against itself matches, whether looked up by name or by uid.
        install(OTHER, UID + 1, "ef01");

        assertEquals(SIGNATURE_MATCH, safe.checkSignatures(PKG, PKG));
        assertEquals(SIGNATURE_NO_MATCH, safe.checkSignatures(PKG, OTHER));
        assertEquals(SIGNATURE_MATCH, safe.checkSignatures(UID, UID));
    }

    @Test
    public void reportsTheSystem() {
        FeatureInfo feature = new FeatureInfo();
        feature.name = "com.example.feature";
        shadow.addSystemAvailableFeature(feature);
        // hasSystemFeature reads this flag, while getSystemAvailableFeatures reads the list filled
        // on the line above, so both calls are needed.
        shadow.setSystemFeature(feature.name, true);
        shadow.addSystemSharedLibraryName("com.example.library");
        shadow.setSafeMode(true);

        assertTrue(safe.hasSystemFeature(feature.name));
        // Index 0 assumes this feature is the only one, or the first one, the shadow reports.
        assertEquals(feature.name, safe.getSystemAvailableFeatures()[0].name);
        assertTrue(Arrays.asList(safe.getSystemSharedLibraryNames()).contains("com.example.library"));
        assertTrue(safe.isSafeMode());
    }

    @Test
    public void resolvesIntents() {
        shadow.addIntentFilterForActivity(MAIN, new IntentFilter(VIEW));
        shadow.addIntentFilterForReceiver(RECEIVER, new IntentFilter(VIEW));
        shadow.addIntentFilterForService(SERVICE, new IntentFilter(VIEW));
        Intent intent = new Intent(VIEW);

        assertEquals(MAIN.getClassName(), safe.resolveActivity(intent, 0).activityInfo.name);
        // Only MAIN carries a VIEW activity filter, so exactly one match is expected.
        assertEquals(1, safe.queryIntentActivities(intent, 0).size());
        assertEquals(RECEIVER.getClassName(), ((ResolveInfo) safe.queryBroadcastReceivers(intent, 0).get(0)).activityInfo.name);
        assertEquals(SERVICE.getClassName(), safe.resolveService(intent, 0).serviceInfo.name);
        assertEquals(1, safe.queryIntentServices(intent, 0).size());
        // Resolves through the authority set on the ProviderInfo in setUp.
        assertEquals(PROVIDER.getClassName(), safe.resolveContentProvider(AUTHORITY, 0).name);
    }

    @Test
    public void loadsIconsLabelsAndResources() throws Exception {
        // Registering the drawable under (PKG, RES) also covers getApplicationLogo, because
        // install set the application's logo to RES.
        shadow.addDrawableResolution(PKG, RES, drawable);
        shadow.setApplicationIcon(PKG, drawable);
        shadow.addActivityIcon(MAIN, drawable);
        shadow.addStringResource(PKG, RES, "Hello");
        ApplicationInfo app = safe.getApplicationInfo(PKG, 0);
        Intent intent = new Intent().setComponent(MAIN);

        assertEquals("Demo", safe.getApplicationLabel(app).toString());
        assertSame(drawable, safe.getApplicationIcon(PKG));
        assertSame(drawable, safe.getApplicationIcon(app));
        assertSame(drawable, safe.getActivityIcon(MAIN));
        assertSame(drawable, safe.getActivityIcon(intent));
        assertNotNull(safe.getDefaultActivityIcon());
        assertSame(drawable, safe.getActivityLogo(MAIN));
        assertSame(drawable, safe.getActivityLogo(intent));
        assertSame(drawable, safe.getApplicationLogo(PKG));
        assertSame(drawable, safe.getApplicationLogo(app));
        assertSame(drawable, safe.getDrawable(PKG, RES, app));
        assertEquals("Hello", safe.getText(PKG, RES, app));
        // simple_list_item_1 is a framework layout whose root element is a TextView.
        XmlResourceParser xml = safe.getXml(PKG, android.R.layout.simple_list_item_1, app);
        // Skips START_DOCUMENT and any other events until the parser reaches the first start tag.
        while( xml.next() != XmlPullParser.START_TAG ){
        }
        assertEquals("TextView", xml.getName());
        // Fetched straight from the PackageManager, so the assertSame checks below expect the
        // wrapper to hand back this same Resources object.
        Resources resources = pm.getResourcesForApplication(PKG);
        assertSame(resources, safe.getResourcesForApplication(PKG));
        assertSame(resources, safe.getResourcesForApplication(app));
        assertSame(resources, safe.getResourcesForActivity(MAIN));
    }

    @Test
    public void keepsPreferredActivities() {
        // MAIN is both the only member of the set and the preferred activity for VIEW.
        safe.addPreferredActivity(new IntentFilter(VIEW), IntentFilter.MATCH_CATEGORY_EMPTY, new ComponentName[] { MAIN }, MAIN);
        List<ComponentName> activities = new ArrayList<>();

        // Returns the number of matches and adds the matching component names to the activities
        // list.
        assertEquals(1, safe.getPreferredActivities(new ArrayList<>(), activities, PKG));
        assertEquals(MAIN, activities.get(0));
        // After clearing, the same query for PKG must report 0.
        safe.clearPackagePreferredActivities(PKG);
        assertEquals(0, safe.getPreferredActivities(new ArrayList<>(), new ArrayList<>(), PKG));
    }

    @Test
    public void storesEnabledSettings() {
        // DONT_KILL_APP only affects the running process; the stored state is expected to read
        // back as DISABLED.
        safe.setComponentEnabledSetting(MAIN, COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        safe.setApplicationEnabledSetting(PKG, COMPONENT_ENABLED_STATE_DISABLED, 0);

        assertEquals(COMPONENT_ENABLED_STATE_DISABLED, safe.getComponentEnabledSetting(MAIN));
        assertEquals(COMPONENT_ENABLED_STATE_DISABLED, safe.getApplicationEnabledSetting(PKG));
    }

    @Test
    public void fallsBackWithoutAContext() {
        // With no context, the wrapper must not throw. The expected results are null for lists,
        // false for booleans and 0 for counts, and -9999 for settings and checks. Name lookups
        // still throw NameNotFoundException.
        ContextHolder.setContext(null);

        assertNull(safe.getInstalledPackages(0));
        assertFalse(safe.isSafeMode());
        assertEquals(0, safe.getPreferredActivities(new ArrayList<>(), new ArrayList<>(), PKG));
        // -9999 is distinct from PERMISSION_GRANTED (0) and PERMISSION_DENIED (-1), so a caller
        // can tell the fallback from a real answer.
        assertEquals(-9999, safe.checkPermission(PERM, PKG));
        assertEquals(-9999, safe.getApplicationEnabledSetting(PKG));
        assertThrows(NameNotFoundException.class, () -> safe.getPackageInfo(PKG, 0));
    }

    @Test
    public void nameNotFoundPassesThroughAndANullAnswerBecomesOne() throws Exception {
        // The test application's own package declares no logo, so the real manager returns null
        // for it, as the next line confirms.
        String self = RuntimeEnvironment.getApplication().getPackageName();

        // The NameNotFoundException reaching the caller carries the requested package name as its
        // message.
        assertEquals(MISSING, assertThrows(NameNotFoundException.class, () -> safe.getPackageInfo(MISSING, 0)).getMessage());
        assertNull(pm.getApplicationLogo(self));
        // The wrapper turns the null logo into a NameNotFoundException.
        assertThrows(NameNotFoundException.class, () -> safe.getApplicationLogo(self));
    }

    @Test
    public void onlySecurityExceptionPassesThroughPermissionChanges() {
        // A context whose getPackageManager throws SecurityException; the three
        // permission-changing calls must rethrow it rather than return a fallback.
        ContextHolder.setContext(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public PackageManager getPackageManager() {
                throw new SecurityException();
            }
        });
        assertThrows(SecurityException.class, () -> safe.addPermission(new PermissionInfo()));
        assertThrows(SecurityException.class, () -> safe.addPermissionAsync(new PermissionInfo()));
        assertThrows(SecurityException.class, () -> safe.removePermission(PERM));

        // Without a context, addPermission returns false and removePermission returns quietly.
        ContextHolder.setContext(null);
        assertFalse(safe.addPermission(new PermissionInfo()));
        safe.removePermission(PERM);
    }

    @Test
    public void onlyIllegalArgumentPassesThroughGetApplicationEnabledSetting() {
        // For an unknown package, the IllegalArgumentException reaches the caller instead of the
        // -9999 fallback used when there is no context.
        assertThrows(IllegalArgumentException.class, () -> safe.getApplicationEnabledSetting(MISSING));
    }
}
