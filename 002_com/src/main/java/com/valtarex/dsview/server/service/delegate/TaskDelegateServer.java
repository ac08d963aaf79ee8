package com.valtarex.dsview.server.service.delegate;

import com.valtarex.dsview.common.xmlrpc.XmlRpcServer;

import java.net.InetAddress;

import org.w3c.dom.Document;

public class TaskDelegateServer implements XmlRpcServer 
{
   /**
    * Will process RPC request and return results
    * 
    * @param inetAddress	InetAddress caller IP address
    * @param requestObj	Object Request data object
    * @param document   Document request document
    * 
    * @return  Document return results
    */
   public Document rpcRequest(InetAddress inetAddress, Object requestObj,
         Document document) 
   {
      return TaskDelegateService.getInstance().rpcRequest(inetAddress, requestObj, 
            document);   
   }

}
