/*
 * Asks an update server whether a newer app version exists. It builds a GET URL from the serial
 * number and app version, parses the JSON reply, and sets the service's serverVersion,
 * upgradeAvailable and downloadUrl. If the app is below the minimum version, it marks the service
 * UPGRADE_REQUIRED and closes the backend. Outcomes go to the callback: complete on a handled
 * reply, fail(104) on errors.
 */
package com.dorlelia.haf;

import android.net.http.AndroidHttpClient;

import com.dorlelia.haf.session.JsonResponseParser;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.TaskThread;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

final class VersionCheckTask extends TaskThread
{
	final HafService service;
	/**
	 * The same callback as the base one in checkVersion; only the URI error path reports through
	 * this field, and the rest use getCallback().
	 */
	final ApiCallback callback;

	VersionCheckTask(final HafService service, final ApiCallback result, final String name, final ApiCallback apiCallback) {
	    super(result, name, null);
	    this.service = service;
	    this.callback = apiCallback;
	}
	
	@Override
	public final void run() {
	    // http client 생성
	    final AndroidHttpClient androidHttpClient = AndroidHttpClient.newInstance("homehub");	    
	    HttpGet get;
	    try {
	        // The serial number is "unknown" when no backend exists. The system property
	        // haf.update.url points the check at another server.
	        get = new HttpGet(new URI(String.format("%s/version?sn=%s&ver=%s&type=android_setting", System.getProperty("haf.update.url", "https://updates.example"), this.service.getSerialNumber(), this.service.getVersionName())));
	    }
	    catch (URISyntaxException ex) {
	        this.service.upgradeAvailable = false;
	        this.callback.fail(104);
	        return;
	    }
	    get.addHeader("Content-Type", "application/text");
	    get.addHeader("Accept", "application/text");
	    try {
	        final HttpResponse response = androidHttpClient.execute(get);
	        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
	            // Any status other than 200 becomes an IOException so it shares the 104 path.
	            throw new IOException("network error");
	        }
	        final JsonResponseParser parser = new JsonResponseParser();
	        final JSONObject json;
	        // A null parse skips the comparison but still reports complete, leaving
	        // upgradeAvailable as it was.
	        if ((json = parser.parse(response)) != null) {
	           
	        	// 응답의 cver 값을 서버 버전 변수에 집어 넣는다.
	            this.service.serverVersion = json.optString("cver");
	            // App "1.4.0" gives 1004000.
	            final int clientVersion = HafService.parseVersion(this.service.getVersionName());
	            // cver and mver must be three-part numbers. A missing key gives "", which
	            // parseVersion rejects with IllegalArgumentException: no upgrade and code 104.
	            final int requiredVersion = HafService.parseVersion(json.optString("mver"));
	            
	            // 서버 버전과 클라이언트 버전을 비교하여 수치적으로 낮다면
	            if (clientVersion < HafService.parseVersion(this.service.serverVersion)) {
	            	this.service.upgradeAvailable = true;
		            
		            // An empty string when the reply has no ccurl key.
		            this.service.downloadUrl = json.optString("ccurl");
		            
		            // 클라이언트 버전이 mver보다 낮다면
		            if (clientVersion < requiredVersion) {
		                // This check runs only inside the upgrade branch. With app 1.4.0, cver
		                // 1.5.0 and mver 1.4.2, both flags apply; with mver 1.3.0 an upgrade is
		                // only offered.
		                this.service.setState(HafStatus.UPGRADE_REQUIRED);
		                this.service.probeState = ProbeState.NOT_PROBED;
		                for (final HafServiceListener listener : service.listeners) {
		                    listener.onProbeStateChanged(ProbeState.NOT_PROBED);
		                }
		                // The backend stops, but the service keeps running and keeps its
		                // UPGRADE_REQUIRED state.
		                this.service.closeBackend();
		            }
	            }
	            else {
	                // A cver equal to or below the app version clears the flag, even if mver is
	                // higher.
	                this.service.upgradeAvailable = false;
	            }
	        }
	        this.getCallback().complete();
	    }
	    catch (IOException | IllegalArgumentException ex2) {
	        this.service.upgradeAvailable = false;
	        // This catches NumberFormatException from a non-numeric version part and the error for
	        // a version not in three parts.
	        this.getCallback().fail(104);
	    }
	    // Reached after success and after both caught failures.
	    androidHttpClient.close();
	}
}
