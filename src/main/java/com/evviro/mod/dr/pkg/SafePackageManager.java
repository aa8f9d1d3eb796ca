/*
 * Gives a single shared PackageManager that forwards each overridden query or setting to the
 * PackageManager of the Context returned by ContextHolder.getContext(), fetched again on every
 * call. Most failures, including the NullPointerException raised when no context is available, are
 * caught and turned into a default result: null, false, 0 or -9999. Methods that declare
 * NameNotFoundException pass that exception on and also throw a new one when the result is null,
 * so they never return null. The permission add and remove methods pass SecurityException on, and
 * getApplicationEnabledSetting passes IllegalArgumentException on.
 */
package com.evviro.mod.dr.pkg;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * The list-returning overrides use raw List in their signatures, so the rawtypes warning is
 * suppressed for the whole class rather than per method.
 */
@SuppressWarnings("rawtypes")
public class SafePackageManager extends PackageManager {

    /**
     * volatile makes the double-checked locking in getInstance correct: without it, a thread that
     * skips the lock could see a non-null reference before the constructor's writes are visible.
     */
    private volatile static SafePackageManager instance = null;

    /**
     * Private so that getInstance is the only way to get an object; the class holds no state of
     * its own.
     */
    private SafePackageManager() {
    }

    /**
     * The first null check avoids taking the class lock once the instance exists; only the first
     * callers pay for synchronization.
     */
    public static SafePackageManager getInstance() {
        if(  instance == null  ){
            synchronized(SafePackageManager.class) {
                // Checked again inside the lock because another thread may have created the
                // instance between the unlocked check and acquiring the lock; without this check
                // two instances could be built.
                if( instance == null )   {
                    instance = new SafePackageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Looked up on every call rather than cached, so it follows whatever context ContextHolder
     * holds at that moment. It returns null when there is no context; callers then get a
     * NullPointerException inside their try blocks, which their catch clauses absorb like any
     * other failure.
     */
    private PackageManager getPackageManager() {
    	PackageManager pm = null;
    	Context context = ContextHolder.getContext();
    	if( context != null ){
    		pm = context.getPackageManager();
    	}
        return pm;
    }

	/**
	 * Example with no context: the dereference throws a NullPointerException, which is not a
	 * NameNotFoundException and so is dropped; ret stays null and the method throws a new
	 * NameNotFoundException.
	 */
	@Override
	public PackageInfo getPackageInfo(String packageName, int flags) throws NameNotFoundException {
		PackageInfo ret = null;
		try{
			ret = getPackageManager().getPackageInfo(packageName, flags);
		}catch(Throwable e){
			// Only NameNotFoundException is passed on unchanged; every other Throwable, including
			// Errors, is dropped here and left to the null check below.
			if( e instanceof NameNotFoundException ){
				throw (NameNotFoundException)e;
			}
		}

		// Turns every other failure, and a null from the platform, into the declared exception, so
		// callers only need to handle NameNotFoundException.
		if( ret == null ){
			throw new NameNotFoundException();
		}

		return ret;
	}


	/**
	 * Returns null if the call fails, so callers cannot tell a failure from a null platform
	 * result.
	 */
	@Override
	public String[] currentToCanonicalPackageNames(String[] names) {
		String[] ret = null;
		try{
			ret = getPackageManager().currentToCanonicalPackageNames(names);
		}catch(Throwable e){
		}
		
		return ret;
	}

	@Override
	public String[] canonicalToCurrentPackageNames(String[] names) {
		String[] ret = null;
		try{
			ret = getPackageManager().canonicalToCurrentPackageNames(names);
		}catch(Throwable e){
		}
		
		return ret;
	}

	@Override
	public Intent getLaunchIntentForPackage(String packageName) {
		Intent ret = null;
		try{
			ret = getPackageManager().getLaunchIntentForPackage(packageName);
		}catch(Throwable e){
		}
		
		return ret;
	}

	/**
	 * Same contract as getPackageInfo: a gid array is returned, or NameNotFoundException is
	 * thrown, never null.
	 */
	@Override
	public int[] getPackageGids(String packageName)throws NameNotFoundException  {
		int[] ret = null;
		try{
			ret = getPackageManager().getPackageGids(packageName);
		}catch(Throwable e){
			if( e instanceof NameNotFoundException ){
				throw (NameNotFoundException)e;
			}
		}
		
		if( ret == null ){
			throw new NameNotFoundException();
		}
		
		return ret;
	}

	@Override
	public PermissionInfo getPermissionInfo(String name, int flags) throws NameNotFoundException  {
		PermissionInfo ret = null;
		try{
			ret = getPackageManager().getPermissionInfo(name, flags);
		}catch(Throwable e){
			if( e instanceof NameNotFoundException ){
				throw (NameNotFoundException)e;
			}
		}
		
		if( ret == null ){
			throw new NameNotFoundException();
		}
		
		return ret;
	}

	/**
	 * Only a null list becomes NameNotFoundException; an empty list from the platform is returned
	 * as it is.
	 */
	@Override
	public List queryPermissionsByGroup(String group, int flags) throws NameNotFoundException {
		List ret = null;
		try{
			ret = getPackageManager().queryPermissionsByGroup(group, flags);
		}catch(Throwable e){
			if( e instanceof NameNotFoundException ){
				throw (NameNotFoundException)e;
			}
		}
		
		if( ret == null ){
			throw new NameNotFoundException();
		}
		
		return ret;
	}

	@Override
	public PermissionGroupInfo getPermissionGroupInfo(String name, int flags) throws NameNotFoundException {
		PermissionGroupInfo ret = null;
		try{
			ret = getPackageManager().getPermissionGroupInfo(name, flags);
		}catch(Throwable e){
			if( e instanceof NameNotFoundException ){
				throw (NameNotFoundException)e;
			}
		}
		
		if( ret == null ){
			throw new NameNotFoundException();
		}
		
		return ret;
	}

	/**
	 * On failure the result is null rather than an empty list, so callers must null-check before
	 * iterating.
	 */
	@Override
	public List getAllPermissionGroups(int flags) {
		List ret = null;
		try{
			ret = getPackageManager().getAllPermissionGroups(flags);
		}catch(Throwable e){
		}
		
		return ret;
	}

	@Override
	public ApplicationInfo getApplicationInfo(String packageName, int flags) throws NameNotFoundException {
		ApplicationInfo ret = null;
		try{
			ret = getPackageManager().getApplicationInfo(packageName, flags);
		}catch(Throwable e){
			if( e instanceof NameNotFoundException ){
				throw (NameNotFoundException)e;
			}
		}
		
		if( ret == null ){
			throw new NameNotFoundException();
		}
		
		return ret;
	}

	@Override
	public ActivityInfo getActivityInfo(ComponentName component, int flags) throws NameNotFoundException {
		ActivityInfo ret = null;
		try{
			ret = getPackageManager().getActivityInfo(component, flags);
		}catch(Throwable e){
			if( e instanceof NameNotFoundException ){
				throw (NameNotFoundException)e;
			}
		}
		
		if( ret == null ){
			throw new NameNotFoundException();
		}
		
		return ret;
	}

	@Override
	public ActivityInfo getReceiverInfo(ComponentName component, int flags) throws NameNotFoundException {
		ActivityInfo ret = null;
		try{
			ret = getPackageManager().getReceiverInfo(component, flags);
		}catch(Throwable e){
			if( e instanceof NameNotFoundException ){
				throw (NameNotFoundException)e;
			}
		}
		
		if( ret == null ){
			throw new NameNotFoundException();
		}
		
		return ret;
	}

	@Override
	public ServiceInfo getServiceInfo(ComponentName component, int flags) throws NameNotFoundException {
		ServiceInfo ret = null;
		try{
			ret = getPackageManager().getServiceInfo(component, flags);
		}catch(Throwable e){
			if( e instanceof NameNotFoundException ){
				throw (NameNotFoundException)e;
			}
		}
		
		if( ret == null ){
			throw new NameNotFoundException();
		}
		
		return ret;
	}

	/**
	 * Null on failure, not an empty list; the same applies to getInstalledApplications and the
	 * query methods below.
	 */
	@Override
	public List getInstalledPackages(int flags) {
		List ret = null;
		try{
			ret = getPackageManager().getInstalledPackages(flags);
		}catch(Throwable e){
		}
		
		return ret;
	}

	/**
	 * -9999 is returned when the call fails; it differs from PackageManager.PERMISSION_GRANTED (0)
	 * and PERMISSION_DENIED (-1), so callers comparing against GRANTED treat a failure as not
	 * granted.
	 */
	@Override
	public int checkPermission(String permName, String pkgName) {
		int ret = -9999;
		try{
			ret = getPackageManager().checkPermission(permName, pkgName);
		}catch(Throwable e){
		}
		
		return ret;
	}

	/**
	 * SecurityException reaches the caller; any other failure yields false, the same value the
	 * platform gives when nothing was added.
	 */
	@Override
	public boolean addPermission(PermissionInfo info) {
		boolean ret = false;
		try{
			ret = getPackageManager().addPermission(info);
		}catch(Throwable e){
			if( e instanceof SecurityException ){
				throw (SecurityException)e;
			}
		}
		
		return ret;
	}

	/**
	 * Same exception handling as addPermission.
	 */
	@Override
	public boolean addPermissionAsync(PermissionInfo info) {
		boolean ret = false;
		try{
			ret = getPackageManager().addPermissionAsync(info);
		}catch(Throwable e){
			if( e instanceof SecurityException ){
				throw (SecurityException)e;
			}
		}
		
		return ret;
	}

	/**
	 * Has no return value, so apart from SecurityException a failure leaves no trace for the
	 * caller.
	 */
	@Override
	public void removePermission(String name) {
		try{
			getPackageManager().removePermission(name);
		}catch(Throwable e){
			if( e instanceof SecurityException ){
				throw (SecurityException)e;
			}
		}
	}

	/**
	 * -9999 on failure; callers comparing against PackageManager.SIGNATURE_MATCH treat a failure
	 * as a mismatch.
	 */
	@Override
	public int checkSignatures(String pkg1, String pkg2) {
		int ret = -9999;
		try{
			ret = getPackageManager().checkSignatures(pkg1, pkg2);
		}catch(Throwable e){
		}
		
		return ret;
	}

	/**
	 * Same -9999 fallback as the package-name variant.
	 */
	@Override
	public int checkSignatures(int uid1, int uid2) {
		int ret = -9999;
		try{
			ret = getPackageManager().checkSignatures(uid1, uid2);
		}catch(Throwable e){
		}
		
		return ret;
	}

	/**
	 * Null on failure, which matches what the platform returns for a uid with no packages.
	 */
	@Override
	public String[] getPackagesForUid(int uid) {
		String[] ret = null;
		try{
			ret = getPackageManager().getPackagesForUid(uid);
		}catch(Throwable e){
		}
		
		return ret;
	}

	@Override
	public String getNameForUid(int uid) {
		String ret = null;
		try{
			ret = getPackageManager().getNameForUid(uid);
		}catch(Throwable e){
		}
		
		return ret;
	}

	@Override
	public List getInstalledApplications(int flags) {
		List ret = null;
		try{
			ret = getPackageManager().getInstalledApplications(flags);
		}catch(Throwable e){
		}
		
		return ret;
	}

	@Override
	public String[] getSystemSharedLibraryNames() {
		String[] ret = null;
		try{
			ret = getPackageManager().getSystemSharedLibraryNames();
		}catch(Throwable e){
		}
		
		return ret;
	}

	@Override
	public FeatureInfo[] getSystemAvailableFeatures() {
		FeatureInfo[] ret = null;
		try{
			ret = getPackageManager().getSystemAvailableFeatures();
		}catch(Throwable e){
		}
		
		return ret;
	}

	/**
	 * false on failure, so a failed lookup reads the same as an absent feature.
	 */
	@Override
	public boolean hasSystemFeature(String name) {
		boolean ret = false;
		try{
			ret = getPackageManager().hasSystemFeature(name);
		}catch(Throwable e){
		}
		
		return ret;
	}

	/**
	 * Null on failure, the same value the platform gives when no activity matches the intent.
	 */
	@Override
	public ResolveInfo resolveActivity(Intent intent, int flags) {
		ResolveInfo ret = null;
		try{
			ret = getPackageManager().resolveActivity(intent, flags);
		}catch(Throwable e){
		}
		
		return ret;
	}

	@Override
	public List queryIntentActivities(Intent intent, int flags) {
		List ret = null;
		try{
			ret = getPackageManager().queryIntentActivities(intent, flags);
		}catch(Throwable e){
		}
		
		return ret;
	}

	/**
	 * Null on failure; the caller, specifics and intent arguments are passed through unchanged.
	 */
	@Override
	public List queryIntentActivityOptions(ComponentName caller, Intent[] specifics, Intent intent, int flags) {
		List ret = null;
		try{
			ret = getPackageManager().queryIntentActivityOptions(caller, specifics, intent, flags);
		}catch(Throwable e){
		}
		
		return ret;
	}

	@Override
	public List queryBroadcastReceivers(Intent intent, int flags) {
		List ret = null;
		try{
			ret = getPackageManager().queryBroadcastReceivers(intent, flags);
		}catch(Throwable e){
		}
		
		return ret;
	}

	@Override
	public ResolveInfo resolveService(Intent intent, int flags) {
		ResolveInfo ret = null;
		try{
			ret = getPackageManager().resolveService(intent, flags);
		}catch(Throwable e){
		}
		
		return ret;
	}

	@Override
	public List queryIntentServices(Intent intent, int flags) {
		List ret = null;
		try{
			ret = getPackageManager().queryIntentServices(intent, flags);
		}catch(Throwable e){
		}
		
		return ret;
	}

	/**
	 * Null on failure, which matches the platform's no-provider result.
	 */
	@Override
	public ProviderInfo resolveContentProvider(String name, int flags) {
		ProviderInfo ret = null;
		try{
			ret = getPackageManager().resolveContentProvider(name, flags);
		}catch(Throwable e){
		}
		
		return ret;
	}

	@Override
	public List queryContentProviders(String processName, int uid, int flags) {
		List ret = null;
		try{
			ret = getPackageManager().queryContentProviders(processName, uid, flags);
		}catch(Throwable e){
		}
		
		return ret;
	}

	/**
	 * This override does not declare NameNotFoundException, so a missing component also ends up as
	 * null here.
	 */
	@Override
	public InstrumentationInfo getInstrumentationInfo(ComponentName component, int flags) {
		InstrumentationInfo ret = null;
		try{
			ret = getPackageManager().getInstrumentationInfo(component, flags);
		}catch(Throwable e){
		}
		
		return ret;
	}

	@Override
	public List queryInstrumentation(String targetPackage, int flags) {
		List ret = null;
		try{
			ret = getPackageManager().queryInstrumentation(targetPackage, flags);
		}catch(Throwable e){
		}
		
		return ret;
	}

	/**
	 * Null on failure; appInfo is passed through as given.
	 */
	@Override
	public Drawable getDrawable(String packageName, int resid, ApplicationInfo appInfo) {
		Drawable ret = null;
		try{
			ret = getPackageManager().getDrawable(packageName, resid, appInfo);
		}catch(Throwable e){
		}
		
		return ret;
	}

	/**
	 * Unlike getDrawable, a null icon is not returned; it becomes NameNotFoundException.
	 */
	@Override
	public Drawable getActivityIcon(ComponentName activityName)throws NameNotFoundException {
		Drawable ret = null;
		try{
			ret = getPackageManager().getActivityIcon(activityName);
		}catch(Throwable e){
			if( e instanceof NameNotFoundException ){
				throw (NameNotFoundException)e;
			}
		}
		
		if( ret == null ){
			throw new NameNotFoundException();
		}
		
		return ret;
	}

	/**
	 * Same as the ComponentName variant, with the activity resolved from the intent.
	 */
	@Override
	public Drawable getActivityIcon(Intent intent) throws NameNotFoundException {
		Drawable ret = null;
		try{
			ret = getPackageManager().getActivityIcon(intent);
		}catch(Throwable e){
			if( e instanceof NameNotFoundException ){
				throw (NameNotFoundException)e;
			}
		}
		
		if( ret == null ){
			throw new NameNotFoundException();
		}
		
		return ret;
	}

	/**
	 * Null if the call fails, even though the platform method normally always supplies an icon.
	 */
	@Override
	public Drawable getDefaultActivityIcon() {
		Drawable ret = null;
		try{
			ret = getPackageManager().getDefaultActivityIcon();
		}catch(Throwable e){
		}
		
		return ret;
	}

	@Override
	public Drawable getApplicationIcon(ApplicationInfo info) {
		Drawable ret = null;
		try{
			ret = getPackageManager().getApplicationIcon(info);
		}catch(Throwable e){
		}
		
		return ret;
	}

	/**
	 * The String variant throws NameNotFoundException on a null icon, while the ApplicationInfo
	 * variant just above returns null.
	 */
	@Override
	public Drawable getApplicationIcon(String packageName) throws NameNotFoundException {
		Drawable ret = null;
		try{
			ret = getPackageManager().getApplicationIcon(packageName);
		}catch(Throwable e){
			if( e instanceof NameNotFoundException ){
				throw (NameNotFoundException)e;
			}
		}
		
		if( ret == null ){
			throw new NameNotFoundException();
		}
		
		return ret;
	}

	/**
	 * Null on failure; getXml and getApplicationLabel below follow the same pattern.
	 */
	@Override
	public CharSequence getText(String packageName, int resid, ApplicationInfo appInfo) {
		CharSequence ret = null;
		try{
			ret  = getPackageManager().getText(packageName, resid, appInfo);
		}catch(Throwable e){
		}
		
		return ret ;
	}

	@Override
	public XmlResourceParser getXml(String packageName, int resid, ApplicationInfo appInfo) {
		XmlResourceParser ret = null;
		try{
			ret  = getPackageManager().getXml(packageName, resid, appInfo);
		}catch(Throwable e){
		}
		
		return ret ;
	}

	@Override
	public CharSequence getApplicationLabel(ApplicationInfo info) {
		CharSequence ret = null;
		try{
			ret  = getPackageManager().getApplicationLabel(info);
		}catch(Throwable e){
		}
		
		return ret ;
	}

	/**
	 * Same null-to-NameNotFoundException contract as the lookups above, so a Resources object or
	 * that exception is the only outcome.
	 */
	@Override
	public Resources getResourcesForActivity(ComponentName activityName) throws NameNotFoundException {
		Resources ret = null;
		try{
			ret  = getPackageManager().getResourcesForActivity(activityName);
		}catch(Throwable e){
			if( e instanceof NameNotFoundException ){
				throw (NameNotFoundException)e;
			}
		}
		
		if( ret == null ){
			throw new NameNotFoundException();
		}
		
		return ret;
	}

	@Override
	public Resources getResourcesForApplication(ApplicationInfo app) throws NameNotFoundException {
		Resources ret = null;
		try{
			ret  = getPackageManager().getResourcesForApplication(app);
		}catch(Throwable e){
			if( e instanceof NameNotFoundException ){
				throw (NameNotFoundException)e;
			}
		}
		
		if( ret == null ){
			throw new NameNotFoundException();
		}
		
		return ret;
	}

	@Override
	public Resources getResourcesForApplication(String appPackageName)throws NameNotFoundException {
		Resources ret = null;
		try{
			ret  = getPackageManager().getResourcesForApplication(appPackageName);
		}catch(Throwable e){
			if( e instanceof NameNotFoundException ){
				throw (NameNotFoundException)e;
			}
		}
		
		if( ret == null ){
			throw new NameNotFoundException();
		}
		
		return ret;
	}

	/**
	 * Null on failure, which also matches the platform's result when no installer is recorded.
	 */
	@Override
	public String getInstallerPackageName(String packageName) {
		String ret = null;
		try{
			ret  = getPackageManager().getInstallerPackageName(packageName);
		}catch(Throwable e){
		}
		
		return ret ;
	}

	/**
	 * Void and silent: any failure, including a SecurityException, is swallowed, so the caller
	 * gets no signal that nothing changed.
	 */
	@Override
	public void addPackageToPreferred(String packageName) {
		try{
			getPackageManager().addPackageToPreferred(packageName);
		}catch(Throwable e){
		}
	}

	@Override
	public void removePackageFromPreferred(String packageName) {
		try{
			getPackageManager().removePackageFromPreferred(packageName);
		}catch(Throwable e){
		}
	}

	@Override
	public List getPreferredPackages(int flags) {
		List ret = null;
		try{
			ret  = getPackageManager().getPreferredPackages(flags);
		}catch(Throwable e){
		}
		
		return ret ;
	}

	/**
	 * Silent like addPackageToPreferred; arguments are forwarded unchanged.
	 */
	@Override
	public void addPreferredActivity(IntentFilter filter, int match, ComponentName[] set, ComponentName activity) {
		try{
			getPackageManager().addPreferredActivity(filter, match, set, activity);
		}catch(Throwable e){
		}
	}

	@Override
	public void clearPackagePreferredActivities(String packageName) {
		try{
			getPackageManager().clearPackagePreferredActivities(packageName);
		}catch(Throwable e){
		}
	}

	/**
	 * 0 on failure, the same count as finding no preferred activities; outFilters and
	 * outActivities are handed to the platform to fill.
	 */
	@Override
	public int getPreferredActivities(List outFilters, List outActivities, String packageName) {
		int ret = 0;
		try{
			ret  = getPackageManager().getPreferredActivities(outFilters, outActivities, packageName);
		}catch(Throwable e){
		}
		
		return ret ;
	}

	/**
	 * Silent on failure, so a caller cannot confirm the new state took effect except by reading it
	 * back with getComponentEnabledSetting.
	 */
	@Override
	public void setComponentEnabledSetting(ComponentName componentName, int newState, int flags) {
		try{
			getPackageManager().setComponentEnabledSetting(componentName, newState, flags);
		}catch(Throwable e){
		}
	}

	/**
	 * -9999 on failure, outside the COMPONENT_ENABLED_STATE values the platform returns.
	 */
	@Override
	public int getComponentEnabledSetting(ComponentName componentName) {
		int ret = -9999;
		try{
			ret  = getPackageManager().getComponentEnabledSetting(componentName);
		}catch(Throwable e){
		}
		
		return ret ;
	}

	@Override
	public void setApplicationEnabledSetting(String packageName, int newState, int flags) {
		try{
			getPackageManager().setApplicationEnabledSetting(packageName, newState, flags);
		}catch(Throwable e){
		}
	}

	/**
	 * Unlike getComponentEnabledSetting, IllegalArgumentException is passed on; any other failure
	 * gives -9999.
	 */
	@Override
	public int getApplicationEnabledSetting(String packageName) {
		int ret = -9999;
		try{
			ret  = getPackageManager().getApplicationEnabledSetting(packageName);
		}catch(Throwable e){
			if( e instanceof IllegalArgumentException){
				throw (IllegalArgumentException) e;
			}
		}
		
		return ret ;
	}

	/**
	 * false on failure, the same as not being in safe mode.
	 */
	@Override
	public boolean isSafeMode() {
		boolean ret = false;
		try{
			ret  = getPackageManager().isSafeMode();
		}catch(Throwable e){
		}
		
		return ret ;
	}

	/**
	 * Any null result becomes NameNotFoundException, so callers cannot tell a null logo from an
	 * unknown activity.
	 */
	@Override
	public Drawable getActivityLogo(ComponentName activityName) throws NameNotFoundException {
		Drawable ret = null;
		try{
			ret  = getPackageManager().getActivityLogo(activityName);
		}catch(Throwable e){
			if( e instanceof NameNotFoundException ){
				throw (NameNotFoundException)e;
			}
		}
		
		if( ret == null ){
			throw new NameNotFoundException();
		}
		
		return ret;
	}

	/**
	 * Same handling as the ComponentName variant, with the activity resolved from the intent.
	 */
	@Override
	public Drawable getActivityLogo(Intent intent) throws NameNotFoundException {
		Drawable ret = null;
		try{
			ret  = getPackageManager().getActivityLogo(intent);
		}catch(Throwable e){
			if( e instanceof NameNotFoundException ){
				throw (NameNotFoundException)e;
			}
		}
		
		if( ret == null ){
			throw new NameNotFoundException();
		}
		
		return ret;
	}

	/**
	 * The ApplicationInfo variant returns null on failure; the String variant below throws
	 * instead.
	 */
	@Override
	public Drawable getApplicationLogo(ApplicationInfo info) {
		Drawable ret = null;
		try{
			ret  = getPackageManager().getApplicationLogo(info);
		}catch(Throwable e){
		}
		
		return ret ;
	}

	/**
	 * A null logo becomes NameNotFoundException, as in getActivityLogo.
	 */
	@Override
	public Drawable getApplicationLogo(String packageName) throws NameNotFoundException {
		Drawable ret = null;
		try{
			ret  = getPackageManager().getApplicationLogo(packageName);
		}catch(Throwable e){
			if( e instanceof NameNotFoundException ){
				throw (NameNotFoundException)e;
			}
		}
		
		if( ret == null ){
			throw new NameNotFoundException();
		}
		
		return ret;
	}

	/**
	 * Same contract as the other component-info lookups: a ProviderInfo or NameNotFoundException,
	 * never null.
	 */
	@Override
	public ProviderInfo getProviderInfo(ComponentName component, int flags)throws NameNotFoundException {
		ProviderInfo ret = null;
		try{
			ret  = getPackageManager().getProviderInfo(component, flags);
		}catch(Throwable e){
			if( e instanceof NameNotFoundException ){
				throw (NameNotFoundException)e;
			}
		}
		
		if( ret == null ){
			throw new NameNotFoundException();
		}
		
		return ret;
	}
}
