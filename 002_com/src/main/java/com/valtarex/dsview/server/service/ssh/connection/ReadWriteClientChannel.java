/*
 * Wraps a ClientChannel and forwards every identity, messaging and close call to it unchanged. It
 * adds access rights that are kept only in this wrapper. Rights start as READ_ONLY and change only
 * through setSessionAccessRights; the wrapped channel is never told about them. Because the rights
 * live here, two wrappers around one channel can hold different rights.
 */
package com.valtarex.dsview.server.service.ssh.connection;

import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.ssh.manager.ClientChannel;
import com.valtarex.dsview.server.service.ssh.manager.ReadWriteClientChannelInterface;
import com.valtarex.dsview.server.service.ssh.manager.SessionAccessRights;

/**
 * This is an adapter class that allows a client channel object
 * to report its access rights and supply a mutable way
 * to change them (initially read only).
 */
public class ReadWriteClientChannel 
   implements ReadWriteClientChannelInterface 
{
   private final ClientChannel channel;
   
   /**
    * Starting value for every new wrapper; LocalConnectionStrategy reads it right after creating
    * one.
    */
   private SessionAccessRights accessRights = SessionAccessRights.READ_ONLY;
   
   public ReadWriteClientChannel(ClientChannel channel)
   {
      this.channel = channel;
   }

   @Override
   public SessionAccessRights getSessionAccessRights()
   {
      return this.accessRights;
   }
   
   @Override
   public void setSessionAccessRights(SessionAccessRights accessRights)
   {
      // Accepts any value, null included, and replaces the current rights.
      this.accessRights = accessRights;
   }

   @Override
   public String getUserName()
   {
      return channel.getUserName();
   }

   @Override
   public void sendMessage(String message)
   {
      this.channel.sendMessage(message);
   }

   @Override
   public void sendChannelDataWithBuffering(byte[] data, int offset, int length)
   {
      // Offset and length are passed through unchecked.
      this.channel.sendChannelDataWithBuffering(data, offset, length);
   }

   @Override
   public void sendStdoutData(byte[] data)
   {
      this.channel.sendStdoutData(data);      
   }

   @Override
   public void close()
   {
      // Closes the underlying client channel itself, not just this wrapper.
      this.channel.close();      
   }

   @Override
   public Long getApplianceOID()
   {
      return this.channel.getApplianceOID();
   }

   @Override
   public String getPackedUserName()
   {
      return this.channel.getPackedUserName();
   }

   @Override
   public Long getPortNumber()
   {
      return this.channel.getPortNumber();
   }

   @Override
   public Long getTargetOID()
   {
      return this.channel.getTargetOID();
   }

   @Override
	public boolean getSol() {
		return this.channel.getSol();
   }

   @Override
   public User getCachedUser()
   {
      return this.channel.getCachedUser();
   }

}
