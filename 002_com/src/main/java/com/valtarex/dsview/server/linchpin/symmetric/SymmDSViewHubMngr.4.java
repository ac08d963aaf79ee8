package com.valtarex.dsview.server.linchpin.symmetric;
import com.valtarex.dsview.event.DBEventType;
import com.valtarex.dsview.event.ServiceEventManager;
import com.valtarex.dsview.server.auth.DSViewServerAuthentication;
import com.valtarex.dsview.server.auth.MFAAuthenticator;
import com.valtarex.dsview.server.auth.TargetHiearchy;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.db.DbConsistency;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.DynamicUnitGroup;
import com.valtarex.dsview.server.util.HttpsConfiguration;
import com.valtarex.dsview.server.util.SharingHolder;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;

import org.norsator.symmetric.ISymmetricEngine;
import org.norsator.symmetric.model.RemoteNodeStatuses;
import org.norsator.symmetric.service.INodeService;
import org.norsator.symmetric.service.IParameterService;
import org.norsator.symmetric.service.IPullService;
import org.norsator.symmetric.service.IPushService;

public class SymmDSViewHubMngr {
	public void sync(boolean fullSync) throws ExceptionRequestFailed {
		try {
			// Read once, so every loop below uses the same value for the whole sync. With 0, the
			// pull and push loops repeat until no batch is processed, and an interrupt does not
			// end a wait. Any other value allows at most one extra pull or push, lets an interrupt
			// end a wait, and also runs the snapshot after an incremental sync.
			int controlFlag = Handler.controlFlag;
			// The thread id is appended to each log line so lines from overlapping syncs can be
			// told apart.
			long abridgedParams = Thread.currentThread().getId();
			Trace.logInfo(
					SymmDSViewHubMngr.strings[377],
					SymmDSViewHubMngr.strings[366]
							+ abridgedParams);
			reloadSymmetric();
			ISymmetricEngine symmetricengine = waitForEngine();
			String s = System.getProperty(
					SymmDSViewHubMngr.strings[330],
					SymmDSViewHubMngr.strings[329]);
			String s1 = System.getProperty(
					SymmDSViewHubMngr.strings[346],
					SymmDSViewHubMngr.strings[408]);
			// A hubPort of -1 means no hub port is set. The system-property values are replaced
			// only when both the node id and the port are present.
			if (SymmDSViewHubMngr.currentNodeId != null
					&& SymmDSViewHubMngr.hubPort != -1) {
				s1 = String.valueOf(SymmDSViewHubMngr.hubPort);
				s = SymmDSViewHubMngr.currentNodeId;
			}
			String s2 = instance.getRPMHubServer().getGuid();
			Trace.logInfo(
					SymmDSViewHubMngr.strings[380],
					SymmDSViewHubMngr.strings[361]
							+ s2
							+ SymmDSViewHubMngr.strings[382]
							+ abridgedParams);
			// An SQLException here is only logged, and the sync goes on without the sharing info.
			if (!SharingHolder.isCertificateSettled())
				try {
					setSharingInfo();
				} catch (SQLException sqlexception) {
					Trace.logInfo(
							SymmDSViewHubMngr.strings[364],
							SymmDSViewHubMngr.strings[333]
									+ abridgedParams);
				}
			if (!fullSync) {
				try {
					Trace.logInfo(
							SymmDSViewHubMngr.strings[371],
							SymmDSViewHubMngr.strings[334]);
					ServiceEventManager.getInstance().fireDBSyncEvent(
							DBEventType.PreIncremental);
					IPullService ipullservice = symmetricengine
							.getPullService();
					RemoteNodeStatuses remotenodestatuses = ipullservice
							.pullData(true);
					// Pull again only while the last pull processed a batch. For example, with a
					// non-zero flag, a batch on the first pull gives exactly one more pull.
					do {
						if (!remotenodestatuses.wasBatchProcessed())
							break;
						remotenodestatuses = ipullservice.pullData(true);
					} while (controlFlag == 0);
					// Poll once a second until the pull reports complete. Catching
					// InterruptedException clears the interrupt, so with a zero flag the wait
					// simply resumes.
					do {
						if (remotenodestatuses.isComplete())
							break;
						try {
							Thread.sleep(1000L);
						} catch (InterruptedException interruptedexception) {
							Trace.logError(
									SymmDSViewHubMngr.strings[397],
									SymmDSViewHubMngr.strings[400],
									interruptedexception);
							if (controlFlag != 0)
								break;
						}
					} while (true);
					updateHubAddress();
					// The hub is told phase 1 after the pull and phase 2 after the push. A
					// non-numeric port string throws NumberFormatException, which goes to the
					// cleanup-and-rethrow handler below.
					sendHubRequest(s, Integer.valueOf(s1).intValue(), 1);
					IPushService ipushservice = symmetricengine
							.getPushService();
					remotenodestatuses = ipushservice.pushData(true);
					do {
						if (!remotenodestatuses.wasBatchProcessed())
							break;
						remotenodestatuses = ipushservice.pushData(true);
					} while (controlFlag == 0);
					do {
						if (remotenodestatuses.isComplete())
							break;
						try {
							Thread.sleep(1000L);
						} catch (InterruptedException interruptedexception1) {
							Trace.logError(
									SymmDSViewHubMngr.strings[354],
									SymmDSViewHubMngr.strings[378],
									interruptedexception1);
							if (controlFlag != 0)
								break;
						}
					} while (true);
					sendHubRequest(s, Integer.valueOf(s1).intValue(), 2);
				} catch (Throwable throwable) {
					ServiceEventManager.getInstance().fireDBSyncEvent(
							DBEventType.PostIncremental);
					TargetHiearchy.getInstance().clearCache();
					DynamicUnitGroup.reinitiUnitMonitor();
					MFAAuthenticator.refreshMFAStatus();
					Trace.logInfo(
							SymmDSViewHubMngr.strings[418],
							SymmDSViewHubMngr.strings[328]);
					System.setProperty(
							SymmDSViewHubMngr.strings[412],
							SymmDSViewHubMngr.strings[323]);
					Trace.logInfo(
							SymmDSViewHubMngr.strings[375],
							SymmDSViewHubMngr.strings[416]);
					DbConsistency.forceRun(true);
					SharingHolder.setCertificate(null);
					DSViewServer dsviewserver = DSViewServer.getThisServer();
					// A failure here is only logged, so it cannot hide the throwable rethrown
					// below.
					try {
						instance.modifyConfigure(
								SymmDSViewHubMngr.strings[331],
								dsviewserver.getPort());
						engine.getParameterService().rereadParameters();
					} catch (Exception exception) {
						Trace.logError(
								SymmDSViewHubMngr.strings[385],
								SymmDSViewHubMngr.strings[415],
								exception);
					}
					throw throwable;
				}
				ServiceEventManager.getInstance().fireDBSyncEvent(
						DBEventType.PostIncremental);
				TargetHiearchy.getInstance().clearCache();
				DynamicUnitGroup.reinitiUnitMonitor();
				MFAAuthenticator.refreshMFAStatus();
				Trace.logInfo(
						SymmDSViewHubMngr.strings[341],
						SymmDSViewHubMngr.strings[420]);
				System.setProperty(
						SymmDSViewHubMngr.strings[384],
						SymmDSViewHubMngr.strings[419]);
				Trace.logInfo(
						SymmDSViewHubMngr.strings[425],
						SymmDSViewHubMngr.strings[389]);
				DbConsistency.forceRun(true);
				SharingHolder.setCertificate(null);
				DSViewServer dsviewserver = DSViewServer.getThisServer();
				try {
					instance.modifyConfigure(
							SymmDSViewHubMngr.strings[391],
							dsviewserver.getPort());
					engine.getParameterService().rereadParameters();
				} catch (Exception exception) {
					Trace.logError(
							SymmDSViewHubMngr.strings[414],
							SymmDSViewHubMngr.strings[338],
							exception);
				}
			}
			// an incremental sync goes on into the snapshot only when the control flag is set
			if (fullSync || controlFlag != 0) {
				HashMap hashmap = new HashMap();
				Properties properties = symmetricengine.getProperties();
				hashmap.put(SymmDSViewHubMngr.strings[345],
						properties.get(SymmDSViewHubMngr.strings[352]));
				// Phase 3 tells the hub a snapshot is starting, before the snapshot parameters are
				// saved.
				sendHubRequest(s, Integer.valueOf(s1).intValue(), 3);
				IParameterService iparameterservice = engine
						.getParameterService();
				// These parameters are saved before the snapshot. Each way out of the snapshot
				// block saves parameters again.
				iparameterservice.saveParameter(
						SymmDSViewHubMngr.strings[355],
						SymmDSViewHubMngr.strings[342],
						SymmDSViewHubMngr.strings[421]);
				iparameterservice.saveParameter(
						SymmDSViewHubMngr.strings[403],
						SymmDSViewHubMngr.strings[376],
						SymmDSViewHubMngr.strings[413]);
				// The block has three exits, and each one runs the post-snapshot steps exactly
				// once. An interrupt does them in its handler and then breaks out of the label.
				// Any other Throwable does them and rethrows. A normal finish falls through to the
				// steps after the try.
				snapshot: {
					try {
						Trace.logInfo(SymmDSViewHubMngr.strings[373],
								SymmDSViewHubMngr.strings[424]
										+ abridgedParams);
						System.setProperty(SymmDSViewHubMngr.strings[318],
								SymmDSViewHubMngr.strings[360]);
						System.setProperty(
								SymmDSViewHubMngr.strings[320],
								SymmDSViewHubMngr.strings[402]);
						// An interrupt during this pause is not rethrown. It ends the snapshot
						// through the interrupt handler, as if the snapshot had completed.
						Thread.sleep(1000L);
						ServiceEventManager.getInstance().fireDBSyncEvent(DBEventType.PreSnapshot);
						IPullService ipullservice1 = symmetricengine
								.getPullService();
						INodeService inodeservice = symmetricengine
								.getNodeService();
						long l = System.currentTimeMillis();
						Trace.logInfo(
								SymmDSViewHubMngr.strings[394],
								SymmDSViewHubMngr.strings[336]
										+ abridgedParams);
						RemoteNodeStatuses remotenodestatuses1 = ipullservice1
								.pullData(true);

						// Keep pulling while a data load has started and the last pull processed
						// data. A non-zero flag stops after one extra pull.
						do {
							if (!inodeservice.isDataLoadStarted()
									|| !remotenodestatuses1.wasDataProcessed())
								break;
							remotenodestatuses1 = ipullservice1.pullData(true);
							if (controlFlag != 0)
								break;
						} while (true);
						Trace.logInfo(
								SymmDSViewHubMngr.strings[325],
								SymmDSViewHubMngr.strings[347]
										+ remotenodestatuses1.size()
										+ SymmDSViewHubMngr.strings[396]
										+ abridgedParams);

						// An interrupt ends this wait only when the flag is non-zero.
						do {
							if (remotenodestatuses1.isComplete())
								break;
							try {
								Thread.sleep(1000L);
							} catch (InterruptedException interruptedexception2) {
								Trace.logError(
										SymmDSViewHubMngr.strings[365],
										SymmDSViewHubMngr.strings[383],
										interruptedexception2);
								if (controlFlag != 0)
									break;
							}
						} while (true);
						long l1 = System.currentTimeMillis();
						// Elapsed milliseconds are split into minutes and seconds. For example,
						// 125000 ms gives 2 min 5 s.
						Trace.logInfo(SymmDSViewHubMngr.strings[401],
										SymmDSViewHubMngr.strings[351]
												+ (l1 - l) / 1000L
												/ 60L
												+ SymmDSViewHubMngr.strings[370]
												+ (l1 - l) / 1000L
												% 60L
												+ SymmDSViewHubMngr.strings[348]
												+ abridgedParams);
						iparameterservice
								.saveParameter(
										SymmDSViewHubMngr.strings[395],
										SymmDSViewHubMngr.strings[390],
										SymmDSViewHubMngr.strings[357]);
						iparameterservice
								.saveParameter(
										SymmDSViewHubMngr.strings[388],
										SymmDSViewHubMngr.strings[321],
										SymmDSViewHubMngr.strings[353]);
					} catch (InterruptedException interruptedexception3) {
						iparameterservice
								.saveParameter(
										SymmDSViewHubMngr.strings[367],
										SymmDSViewHubMngr.strings[356],
										SymmDSViewHubMngr.strings[417]);
						iparameterservice.saveParameter(
								SymmDSViewHubMngr.strings[349],
								SymmDSViewHubMngr.strings[422],
								SymmDSViewHubMngr.strings[358]);
						ServiceEventManager.getInstance().fireDBSyncEvent(
								DBEventType.PostSnapshot);
						DynamicUnitGroup.reinitiUnitMonitor();
						Trace.logInfo(
								SymmDSViewHubMngr.strings[423],
								SymmDSViewHubMngr.strings[316]
										+ abridgedParams);
						System.setProperty(SymmDSViewHubMngr.strings[362],
								SymmDSViewHubMngr.strings[386]);
						System.setProperty(SymmDSViewHubMngr.strings[332],
								SymmDSViewHubMngr.strings[350]);
						Trace.logInfo(
								SymmDSViewHubMngr.strings[393],
								SymmDSViewHubMngr.strings[409]);
						DbConsistency.forceRun(true);
						// Skips the post-snapshot steps after the try, because this handler has
						// already done them.
						break snapshot;
					} catch (Throwable throwable) {
						iparameterservice.saveParameter(
								SymmDSViewHubMngr.strings[381],
								SymmDSViewHubMngr.strings[379],
								SymmDSViewHubMngr.strings[335]);
						iparameterservice.saveParameter(
								SymmDSViewHubMngr.strings[317],
								SymmDSViewHubMngr.strings[324],
								SymmDSViewHubMngr.strings[410]);
						ServiceEventManager.getInstance().fireDBSyncEvent(
								DBEventType.PostSnapshot);
						DynamicUnitGroup.reinitiUnitMonitor();
						Trace.logInfo(
								SymmDSViewHubMngr.strings[343],
								SymmDSViewHubMngr.strings[319]
										+ abridgedParams);
						System.setProperty(SymmDSViewHubMngr.strings[339],
								SymmDSViewHubMngr.strings[344]);
						System.setProperty(SymmDSViewHubMngr.strings[406],
								SymmDSViewHubMngr.strings[327]);
						Trace.logInfo(
								SymmDSViewHubMngr.strings[404],
								SymmDSViewHubMngr.strings[392]);
						DbConsistency.forceRun(true);
						throw throwable;
					}
					iparameterservice.saveParameter(
							SymmDSViewHubMngr.strings[407],
							SymmDSViewHubMngr.strings[326],
							SymmDSViewHubMngr.strings[368]);
					iparameterservice.saveParameter(
							SymmDSViewHubMngr.strings[387],
							SymmDSViewHubMngr.strings[337],
							SymmDSViewHubMngr.strings[359]);
					ServiceEventManager.getInstance().fireDBSyncEvent(
							DBEventType.PostSnapshot);
					DynamicUnitGroup.reinitiUnitMonitor();
					Trace.logInfo(
							SymmDSViewHubMngr.strings[363],
							SymmDSViewHubMngr.strings[398]
									+ abridgedParams);
					System.setProperty(SymmDSViewHubMngr.strings[369],
							SymmDSViewHubMngr.strings[322]);
					System.setProperty(SymmDSViewHubMngr.strings[340],
							SymmDSViewHubMngr.strings[374]);
					Trace.logInfo(
							SymmDSViewHubMngr.strings[399],
							SymmDSViewHubMngr.strings[372]);
					DbConsistency.forceRun(true);
				}
			}
			Trace.logInfo(
					SymmDSViewHubMngr.strings[411],
					SymmDSViewHubMngr.strings[405]
							+ abridgedParams);
		} catch (Throwable thrown) {
			// Every Throwable, checked or not, leaves the method through here.
			throw sneakyThrow(thrown);
		}
	}

	private void sendHubRequest(String host, int i, int j) throws ExceptionRequestFailed {
		try {
			long abridgedParams = Thread.currentThread().getId();
			Trace.logInfo(SymmDSViewHubMngr.strings[33],
					SymmDSViewHubMngr.strings[41]
							+ abridgedParams);
			OutputStream outputstream = null;
			// tag logged if closing the stream fails; each way out of the request sets its own
			String closeErrorTag = SymmDSViewHubMngr.strings[53];
			try {
				DSViewServer dsviewserver = DSViewServer.getThisServer();
				Certificate certificate = getRPMHubServer().getCertificate(
						HttpsConfiguration.instance().getCertificateLength());
				// The body is form-encoded: the server guid, the phase number j and a fixed value,
				// each URL-encoded.
				String s1 = SymmDSViewHubMngr.strings[25]
						+ URLEncoder.encode(dsviewserver.getGuid(),
								SymmDSViewHubMngr.strings[60])
						+ SymmDSViewHubMngr.strings[21]
						+ URLEncoder.encode(String.valueOf(j),
								SymmDSViewHubMngr.strings[35])
						+ SymmDSViewHubMngr.strings[34]
						+ URLEncoder.encode(SymmDSViewHubMngr.strings[52],
								SymmDSViewHubMngr.strings[54])
						+ SymmDSViewHubMngr.strings[47];
				Trace.logInfo(SymmDSViewHubMngr.strings[49],
						SymmDSViewHubMngr.strings[37] + s1
								+ SymmDSViewHubMngr.strings[48]
								+ abridgedParams);
				// The connection is signed with the hub certificate before any request data is
				// written.
				HttpsURLConnection httpsurlconnection = (HttpsURLConnection) new URL(
						SymmDSViewHubMngr.strings[32], host, i,
						SymmDSViewHubMngr.strings[27]).openConnection();
				DSViewServerAuthentication.sign(httpsurlconnection,
						certificate.getX509Certificate());
				httpsurlconnection
						.setRequestMethod(SymmDSViewHubMngr.strings[38]);
				httpsurlconnection.setDoOutput(true);
				httpsurlconnection.setDoInput(true);
				outputstream = httpsurlconnection.getOutputStream();
				// String.getBytes() uses the platform default charset.
				outputstream.write(s1.getBytes());
				outputstream.flush();
				// The response code is read only after the body has been flushed.
				int k = httpsurlconnection.getResponseCode();
				Trace.logInfo(SymmDSViewHubMngr.strings[51],
						SymmDSViewHubMngr.strings[31] + k
								+ SymmDSViewHubMngr.strings[26]
								+ abridgedParams);
				// A 200 response must carry a single status byte of 0. Any other byte, including
				// -1 at end of stream, throws.
				if (k == 200) {
					int l = httpsurlconnection.getInputStream().read();
					Trace.logInfo(SymmDSViewHubMngr.strings[22],
							SymmDSViewHubMngr.strings[42] + l
									+ SymmDSViewHubMngr.strings[46]
									+ abridgedParams);
					if (l != 0)
						throw new ExceptionRequestFailed(
								SymmDSViewHubMngr.strings[43]);
				}
				// Only 401, 505 and 404 throw. Any other non-200 code returns normally.
				if (k == 401) {
					Trace.logInfo(
							SymmDSViewHubMngr.strings[44],
							SymmDSViewHubMngr.strings[36]
									+ abridgedParams);
					throw new ExceptionRequestFailed(
							SymmDSViewHubMngr.strings[61]);
				}
				if (k == 505) {
					Trace.logInfo(
							SymmDSViewHubMngr.strings[56],
							SymmDSViewHubMngr.strings[45]
									+ abridgedParams);
					throw new ExceptionRequestFailed(
							SymmDSViewHubMngr.strings[23]);
				}
				if (k == 404) {
					Trace.logInfo(SymmDSViewHubMngr.strings[19],
							SymmDSViewHubMngr.strings[50]
									+ abridgedParams);
					throw new ExceptionRequestFailed(
							SymmDSViewHubMngr.strings[28]);
				}
				closeErrorTag = SymmDSViewHubMngr.strings[20];
			} catch (MalformedURLException malformedurlexception) {
				Trace.logError(SymmDSViewHubMngr.strings[18],
						malformedurlexception.getMessage(), malformedurlexception);
				closeErrorTag = SymmDSViewHubMngr.strings[24];
			} catch (UnsupportedEncodingException unsupportedencodingexception) {
				Trace.logError(SymmDSViewHubMngr.strings[59],
						unsupportedencodingexception.getMessage(),
						unsupportedencodingexception);
				closeErrorTag = SymmDSViewHubMngr.strings[62];
			} catch (IOException ioexception) {
				Trace.logError(SymmDSViewHubMngr.strings[57],
						ioexception.getMessage(), ioexception);
				closeErrorTag = SymmDSViewHubMngr.strings[30];
			} catch (SQLException sqlexception) {
				Trace.logError(SymmDSViewHubMngr.strings[29],
						sqlexception.getMessage(), sqlexception);
				closeErrorTag = SymmDSViewHubMngr.strings[39];
			} catch (ExceptionRequestFailed exceptionrequestfailed) {
				Trace.logError(SymmDSViewHubMngr.strings[40],
						exceptionrequestfailed.getMessage(), exceptionrequestfailed);
				throw exceptionrequestfailed;
			} finally {
				// The stream is null when the failure came before getOutputStream, so there is
				// nothing to close.
				if (outputstream != null)
					try {
						outputstream.close();
					} catch (Exception exception3) {
						Trace.logError(closeErrorTag,
								exception3.getMessage(), exception3);
					}
			}
			Trace.logInfo(SymmDSViewHubMngr.strings[55],
					SymmDSViewHubMngr.strings[58] + abridgedParams);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	private static final String baseDirectory;
	private static final SymmDSViewHubMngr instance;
	private static ISymmetricEngine engine;
	private static String currentNodeId;
	private static int hubPort;
	private static final String strings[];
}
