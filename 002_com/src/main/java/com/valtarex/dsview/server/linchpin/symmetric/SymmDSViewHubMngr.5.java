package com.valtarex.dsview.server.linchpin.symmetric;

import com.valtarex.dsview.common.BaseConfiguerMapping;
import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.event.DBEventType;
import com.valtarex.dsview.event.ServiceEventManager;
import com.valtarex.dsview.server.auth.DSViewServerAuthentication;
import com.valtarex.dsview.server.auth.MFAAuthenticator;
import com.valtarex.dsview.server.db.symmetricds.DBSyncService;
import com.valtarex.dsview.server.db.symmetricds.SymmHubMngr;
import com.valtarex.dsview.server.lifecycle.CallerThreadExecutor;
import com.valtarex.dsview.server.linchpin.service.register.RegisterRPMService;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.DynamicUnitGroup;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.util.HttpsConfiguration;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;

import org.norsator.symmetric.ISymmetricEngine;
import org.norsator.symmetric.model.RemoteNodeStatuses;
import org.norsator.symmetric.service.IPushService;

/**
 * Hub-integration steps for this server. Every literal comes from the strings table; the instance
 * methods are reached through the single static instance.
 */
public class SymmDSViewHubMngr {
	private static final String systemAlias;
	private static final SymmDSViewHubMngr instance;
	private static ISymmetricEngine engine;
	private static String hubAddr;
	private static int hubPort;
	private static final String[] strings;

		/**
		 * The address row is rewritten before the sync service reloads. An ExceptionRequestFailed
		 * from the update skips the reload.
		 */
		private void reloadSymmetric()throws  ExceptionRequestFailed {
	    	updateHubAddress();
	        DBSyncService.reload();
	    }
		private void updateHubAddress() throws  ExceptionRequestFailed {
			long threadId = Thread.currentThread().getId();
			Trace.logInfo(strings[295], strings[297]+threadId);
			DSViewServer thisServer=DSViewServer.getThisServer();
			DSViewServer hubServer=instance.getRPMHubServer();
	    	String address=null;
	    	// Stays 443 and address stays null if the server lookups throw; that failure is only
	    	// logged and the update still runs with those values.
	    	int port=443;
	    	try {
	    		address=thisServer.getPrimaryAddress();
				port=hubServer.getPort();
			} catch (Exception e) {
				Trace.logError(strings[290], e.getMessage(), e);
			}
		    try {
				initConfigure(address, port);
			} catch (Exception e) {
				Trace.logError(strings[293], e.getMessage(), e);
			}
			String addressStr=buildHostAddress(address, port);
	        String sql=strings[299]+addressStr+ strings[291]+strings[300]+ "'";
	        TransactionManager txManager=null;
	        txManager=GlobalInjectService.getService(TransactionManager.class);
	        try{
	        	txManager.begin();
	            	int count=txManager.getEntityManager().createNativeQuery(sql) .executeUpdate();
	            	// Zero rows updated is the only outcome reported to the caller. Any other
	            	// exception is rolled back, logged and swallowed.
	            	if(count==0){
	            		txManager.setRollbackOnly();
	            		throw new ExceptionRequestFailed(strings[298]);
	            	}
	           
	        }catch(Exception e){
	        	txManager.setRollbackOnly();
	        	Trace.logError(strings[296], e.getMessage(), e);
	            if (e instanceof ExceptionRequestFailed) {
	                throw (ExceptionRequestFailed) e;
	            } 
	        }finally {
	        	// Runs on every path, after setRollbackOnly when something failed.
	        	txManager.end();
	        }
	        
	        Trace.logInfo(strings[292], strings[294]+threadId);
	    }
		    /**
		     * Resets the global id of this server through a stored call.
		     */
			public static void resetGlobalOid(){
				Trace.logInfo(strings[144], strings[143]);
				Connection connection = null;
				String sql=null;
				
				// Errors from the stored call are only logged; the caller cannot tell whether the
				// reset happened.
				String guid=DSViewServer.getThisServer().getGuid();
				try{
					connection = BaseConfiguerMapping.getConnection();
					CallableStatement cs = null;
					sql=strings[145];
					cs = connection.prepareCall(sql);
					cs.setString(1, DSViewServer.getThisServer().getGuid());
					cs.execute();
					cs.close();
					connection.close();
				}catch(Exception e){
					Trace.logError(strings[146], e.getMessage(), e);
				}
			
			}
			
			/**
			 * Returns -1 both when no row comes back and on any exception. Schema and sequence
			 * name are concatenated into the SQL text, not bound.
			 */
			public static long getSequenceNextValue(String schema, String sequenceName ){
				Connection connection = null;
		        PreparedStatement preparedStatement = null;
		        ResultSet resultSet = null;
		        try{
		        	connection = BaseConfiguerMapping.getConnection();
		        	String sql=strings[529] +schema+ "." +sequenceName+strings[530];
		        	Trace.logInfo(strings[527], strings[528] + sql);
		        	preparedStatement = connection.prepareStatement(sql);
		        	resultSet = preparedStatement.executeQuery();
		        	if (!resultSet.next()) {
		                return -1;
		            }
		        	else
		        		return resultSet.getLong(1);
		        	
		        	

		        }catch(Exception e){
		        	e.printStackTrace();
		        	return -1;
		        }finally{
		        	
		            BaseConfiguerMapping.releaseConnection(connection, preparedStatement, resultSet);
		        }
			}
			
			/**
			 * Failures are printed and logged only; the caller gets no signal.
			 */
			public static void changeSequenceNextValue(String schema, String sequenceName, long value){
				Trace.logInfo(strings[440], strings[439] +value);
				Connection connection = null;
		        PreparedStatement preparedStatement = null;
		        try{
		        	connection = BaseConfiguerMapping.getConnection();
		        	String sql=strings[438]+ schema+ "." +sequenceName+strings[445] +value;
		        	Trace.logInfo(strings[444], strings[442] + sql);
		        	preparedStatement = connection.prepareStatement(sql);
		        	preparedStatement.execute();
		        	

		        }catch(Exception e){
		        	e.printStackTrace();
		        	Trace.logError(strings[441], strings[443]);
		        }finally{
		        	
		            BaseConfiguerMapping.releaseConnection(connection, preparedStatement, null);
		        }
			
			}
			
			/**
			 * True only when the query returns at least one row. Any error gives false, so the
			 * polling loop in completeIntegration keeps waiting.
			 */
			public static boolean isReloadDataRouted(){
				Connection connection = null;
		        PreparedStatement preparedStatement = null;
		        ResultSet resultSet = null;
		        String sql=null; 
		        try{
		        	sql=strings[2];
		        	Trace.logInfo(strings[0], sql);
		        	 connection = BaseConfiguerMapping.getConnection();
		        	 preparedStatement = connection.prepareStatement(sql);
		        	 resultSet = preparedStatement.executeQuery();
		            if (!resultSet.next()) {
		                return false;
		            }
		        }catch(Exception e){
		        	 Trace.logError(strings[3], strings[1], e);
		            return false;
		        } 
		        finally {
		        	
		            BaseConfiguerMapping.releaseConnection(connection, preparedStatement, resultSet);
		        }
		        return true;
			}

			/**
			 * Only builds and logs the SQL; nothing is executed here. A null value becomes the
			 * unquoted text null, and anything else is wrapped in single quotes.
			 */
			public static String insertReloadDataTable(String schema, String table, String cloumnName,
					String string){
				
				String key=null;
				if(string==null){
					key=null;
				}
				else{
					key="'"+string+"'";
				}
				StringBuilder sbSql= new StringBuilder();

				sbSql.append(strings[165] )
				  .append(strings[160] )
				  .append(strings[155] +key+ strings[161] )
				  .append( strings[164] )
				  .append(strings[157] )
				  .append(strings[163] )
				  .append( strings[154] )
				  .append(strings[156] +cloumnName+ strings[167] )
				  .append( strings[166] + table+ strings[162] )
				  .append(strings[168] +schema+ strings[169] )
				  .append(strings[158]);
				Trace.logInfo( strings[159] ,strings[170]+ sbSql.toString());
				
				return(sbSql.toString());
			}
			
			public static void insertAllReloadDataTable(String schema ){
				Connection connection = null;
		        PreparedStatement preparedStatement = null;
		        try{
		        	connection = BaseConfiguerMapping.getConnection();
		        	// Auto-commit is off so the single statement is committed or rolled back
		        	// explicitly. Errors are printed, not rethrown.
		        	connection.setAutoCommit(false);

		        	String sql=strings[141] +schema+ strings[142] ;
		        	preparedStatement = connection.prepareStatement(sql);
		        	preparedStatement.execute();
		        	connection.commit();
		        	

		        }catch(Exception e){
		        	try {
		        		connection.rollback();
						} catch (SQLException e1) {
							e1.printStackTrace();
						}
		        	e.printStackTrace();
	
		        }finally{
		        	
		            BaseConfiguerMapping.releaseConnection(connection, preparedStatement, null);
		        }
				
			}
			
			
			
			/**
			 * Order: sequence 1 must return 1, then scripts and the procedure run, routing is
			 * polled, data is pushed until no batch is pending, and sequence 2 must return 1
			 * before the hub stops and spokes are told. Every exception, including the
			 * ExceptionRequestFailed thrown inside, ends in the outer catch and is only logged, so
			 * callers see a normal return.
			 */
			public void completeIntegration() throws  ExceptionRequestFailed{
				try{
					ISymmetricEngine engine=waitForEngine() ;
					RegisterRPMService regService=GlobalInjectService.getService(RegisterRPMService.class);
					int status= instance.requestSequence(1);
					if(status!=1) {
						System.getProperties().remove(strings[276]);
						Trace.logInfo(strings[282], strings[270]);
						throw new ExceptionRequestFailed(strings[289]+	status);
					}else {
					regService.runSql(this.getClass().getResourceAsStream(strings[280]));
					regService.createTempTable(strings[279]);
					DSViewServer thisServer=instance.getRPMHubServer();
					String thisGuid=thisServer.getGuid();
					String id=thisGuid;
					Trace.logInfo(strings[275], strings[271]+id);
					String sql=strings[288]+engine.getNodeService().findIdentity().getExternalId()+ strings[269];
					regService.executeProcedue(sql);
					
					boolean containsDatarouted=instance.isReloadDataRouted();
					
					// Polls every 5 seconds with no retry limit until routed rows appear. An
					// interrupt is printed and polling continues.
					while(containsDatarouted==false){
	                    engine.getRouterService().routeData(true); 
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						containsDatarouted=instance.isReloadDataRouted();
					}
					setSharingInfo();
					IPushService service=engine.getPushService();
					RemoteNodeStatuses status1;
					// push until every batch to the hub is complete
					while(true){
						status1=service.pushData(true);
						// Waits in 1-second steps until the push reports complete. The continue
						// only restarts this inner wait.
						while(status1.isComplete()==false){
								try {
									Thread.sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
										continue;
									} 
						}
						// Pushes again while any batch for the hub is still pending.
						if(false==allBatchsIsComplete()) continue;
						else break;
					}
					int status2= instance.requestSequence(2);
					if(status2==1) {

						try{
							regService.createTempTable(strings[287]);
					
							sql=strings[278];
							regService.executeProcedue(sql);
							SymmHubMngr.getInstance().stopHub();
						}
						finally{
							// The schema script runs even if the temp table, the procedure or
							// stopHub fails.
							instance.runSchemaScript();
						}
						regService.runSql(this.getClass().getResourceAsStream(strings[285]));
						DBSyncService.reload();
						waitForEngine();
						try {// inform each spoke server
							DSViewServer thisServer1=DSViewServer.getThisServer();
							List list = DSViewServer.findAllWithoutCache(strings[273], Integer.valueOf(2), null);
							int spokesNum=list.size();
							// Code 4 is sent to each spoke in list order. The first failure stops
							// the loop, so later spokes are not informed.
							for(int j=0;spokesNum>j;j++){
									DSViewServer server=(DSViewServer)list.get(j);
									instance.informSpokesProcess(server, thisServer1, 4);
							}
						}catch(ExceptionRequestFailed e){
							Trace.logError(strings[284], e.getMessage(), e);
							throw e;
						}catch(Exception e){
							Trace.logError(strings[283], e.getMessage(), e);
							throw new ExceptionRequestFailed(e);
						}finally{
							ServiceEventManager.getInstance().fireDBSyncEvent(DBEventType.PostIncremental);
							DynamicUnitGroup.reinitiUnitMonitor();
							MFAAuthenticator.refreshMFAStatus();
							startSystemService();
						}

					}else{
						Trace.logInfo(strings[277], strings[286]);
						throw new ExceptionRequestFailed(strings[281]+status2);
					}

				}
				} catch (Exception e) {
					Trace.logError(strings[274], strings[272], e);
				}
            
			}
			
			
			private void runSchemaScript() throws ExceptionRequestFailed{
			      
			        
				RegisterRPMService regRPMService=GlobalInjectService.getService(RegisterRPMService.class);
			    regRPMService.runSql(this.getClass().getResourceAsStream(strings[266]));
				Trace.logInfo( strings[267] ,strings[268]);
				
			}
			
			private int requestSequence(int deploy) throws ExceptionRequestFailed{

				InputStream urlinputStr = null;
				OutputStream urloutputStr = null;
				BufferedReader rd=null;
				int sequence=0;
				try{
					DSViewServer thisServer=DSViewServer.getThisServer();
					DSViewServer hubServer=instance.getRPMHubServer();
					String address=thisServer.getPrimaryAddress();		
					int port=hubServer.getPort();
	
					// The URL combines this server's primary address with the hub's port.
					URL url = new URL(strings[99], address, port, strings[106]);
					Certificate cert=hubServer.getCertificate(HttpsConfiguration.instance().getCertificateLength());
					HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
					DSViewServerAuthentication.sign(conn, cert.getX509Certificate());
					String szSendData = null;
					conn.setRequestMethod(strings[116]);
					conn.setDoOutput(true);
					conn.setDoInput(true);
					urloutputStr = conn.getOutputStream();
					szSendData=strings[115] + URLEncoder.encode(thisServer.getGuid(), strings[105])+strings[97] 
						+ URLEncoder.encode(""+deploy, strings[108]);
					// Only deploy 1 sends a sequence, the larger of the two values. Each read is
					// -1 on failure, so both failing sends -1.
					if(deploy==1){
						long userSequence=getSequenceNextValue(strings[107], strings[111] );
						long deviceSequence=getSequenceNextValue(strings[117], strings[93] );
						long sequence1=userSequence>deviceSequence? userSequence:deviceSequence;
						szSendData=szSendData+strings[92] +URLEncoder.encode(""+sequence1, strings[96]);
					}
					
					urloutputStr.write(szSendData.getBytes());
					urloutputStr.flush();
					int responseCode=conn.getResponseCode();
					if(responseCode==HttpURLConnection.HTTP_OK){
						urlinputStr = conn.getInputStream();
						rd = new BufferedReader(new InputStreamReader(urlinputStr));
						String text= rd.readLine();
						// Only the first line of the body is read; it must parse as an integer.
						sequence=new Integer(text).intValue();
					} else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
						Trace.logInfo(strings[113], strings[114]);
						throw new ExceptionRequestFailed(strings[112]);
					}else if(responseCode==HttpURLConnection.HTTP_VERSION){
						Trace.logInfo(strings[94], strings[109]);
						throw new ExceptionRequestFailed(strings[103]);
					}else if(responseCode==HttpURLConnection.HTTP_NOT_FOUND){
						Trace.logInfo(strings[98], strings[110]);
						throw new ExceptionRequestFailed(strings[101]);
					}
				}catch(ExceptionRequestFailed e){
					Trace.logError(strings[95], strings[102], e);
	            	throw new ExceptionRequestFailed(e.getMessage());
				}catch(Exception e){
					Trace.logError(strings[100], strings[104], e);
				
	            }finally{
					// Streams are closed one by one, and close errors are ignored, so one failure
					// does not skip the rest.
					if(urloutputStr!=null){
						try{
							urloutputStr.close();
						}catch(Exception e){}
					}if(rd!=null){
						try{
							rd.close();
						}catch(Exception e){}
					}
					if(urlinputStr!=null){
						try{
							urlinputStr.close();
						}catch(Exception e){}
					}

				}
				return sequence;
		}

			/**
			 * Stops the system services by running the stop tasks on the calling thread.
			 */
			public static void stopSystemService() {
				try {
					long threadId = Thread.currentThread().getId();
					Trace.logInfo(strings[75], strings[83] + threadId);
					// The property is set before the stop tasks run.
					System.setProperty(strings[82], strings[71]);
					Executor executor= new CallerThreadExecutor();

					Trace.logInfo(strings[70], strings[74]);
					Trace.logInfo(strings[81], strings[80]);

					// The task classes are loaded by name and run one after another on this
					// thread. If the first task fails, the second never runs.
					Runnable task = (Runnable) Class.forName(strings[76]).newInstance();
					executor.execute(task);

					task = (Runnable) Class.forName(strings[73]).newInstance();
					executor.execute(task);
					
					Trace.logInfo(strings[79], strings[72] + threadId);

				} catch (Exception e) {
					e.printStackTrace();
					Trace.logError(strings[78], strings[77] + e.getMessage());
				}
			}

			/**
			* Starts the system services by running the start tasks on the calling thread.
			*/
			public static void startSystemService() {
				try {
					Trace.logInfo(strings[546], strings[539]);
					// Property changes happen before the start tasks, which run in order; a
					// failure in the first skips the second.
					System.setProperty(strings[538], strings[536]);
					System.getProperties().remove(strings[543]);
	
					Executor executor=new CallerThreadExecutor();

					
					Trace.logInfo(strings[544], strings[547]);
					Trace.logInfo(strings[545], strings[542]);
					
					Runnable task = (Runnable) Class.forName(strings[540]).newInstance();
					executor.execute(task);	

					task = (Runnable) Class.forName(strings[537]).newInstance();
					executor.execute(task);	

				} catch (Exception e) {
					e.printStackTrace();
					Trace.logError(strings[541], strings[535] + e.getMessage());
				}
			}
			
			/**
			 * Sends code 5 to each spoke. Returns false at the first failing spoke, leaving the
			 * rest uninformed, and true only when all were reached.
			 */
			public static boolean informSpokesDeRegister() throws ExceptionRequestFailed{

				try {// inform each spoke server
					DSViewServer thisServer1=DSViewServer.getThisServer();
					List list = DSViewServer.findAllWithoutCache(strings[301], Integer.valueOf(2), null);
					int spokesNum=list.size();
					for(int j=0;spokesNum>j;j++){
							DSViewServer server=(DSViewServer)list.get(j);
							instance.informSpokesProcess(server, thisServer1, 5);
					}
				}catch(ExceptionRequestFailed e){
					Trace.logError(strings[302], e.getMessage(), e);

					return false;
				}catch(Exception e){
					Trace.logError(strings[303], e.getMessage(), e);
					return false;
				}
				return true;
			}

			/**
			 * True when the query finds no row for the hub's guid. An SQLException also yields
			 * true, which ends the push loop in completeIntegration. Other exceptions propagate.
			 */
			public boolean allBatchsIsComplete (){
				 // check the entire data server be synchronized or not
		        Connection connection = null;
		        PreparedStatement preparedStatement = null; 
		        ResultSet resultSet = null;
		        try {
		          String guid=instance.getRPMHubServer().getGuid();
		          connection = BaseConfiguerMapping.getConnection();
		          String sql =strings[237]; 
		          preparedStatement = connection.prepareStatement(sql);
		          preparedStatement.setString(1, guid);
		          
		          resultSet = preparedStatement.executeQuery();
		          if (!resultSet.next()) {
		                return true;
		            }
		          return false;
		       } catch (SQLException ex) {
		            Logger.getLogger(SymmDSViewHubMngr.class.getName()).log(Level.SEVERE, null, ex);
		            return true;
		        } finally {
		            
		            BaseConfiguerMapping.releaseConnection(connection, preparedStatement, resultSet);
		        }
			}
		private static char[] toXorChars(String str) {
			char[] result = str.toCharArray();
			// Only a string of length 0 or 1 is changed here. A length-0 array has no index 0, so
			// this line throws for it.
			if (result.length < 2) {
				result[0] ^= 111;
			}
			return result;
		}
		private static String decryptString(char[] vChars) {
			int i = 0;
			int length = vChars.length;

			// The array is changed in place; each char is XORed with one of five keys chosen by
			// index modulo 5. XOR undoes itself, so running this twice on the result gives back
			// the input.
			while (i < length) {
				char c = vChars[i];
				
				switch(i % 5) {
				case 0:
					c ^= 'e';
					break;
				case 1:
					c ^= ' ';
					break;
				case 2:
					c ^= 2;
					break;
				case 3:
					c ^= '~';
					break;
				default:
					c ^= 'o';
				}

				vChars[i]  = c;
				i           += 1;
			}
			// Interned, so equal results share one String instance.
			return (new String(vChars)).intern();
		}
}
