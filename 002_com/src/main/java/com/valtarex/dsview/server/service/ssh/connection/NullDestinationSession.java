/*
 * Acts as a destination that always reports a successful open and does nothing on close. Its
 * streams are one NullInputStream and one NullOutputStream per instance, so repeated getter calls
 * return the same objects.
 */
package com.valtarex.dsview.server.service.ssh.connection;

import java.io.InputStream;
import java.io.OutputStream;

public class NullDestinationSession implements DestinationSession
{
   private final InputStream inputStream = new NullInputStream();
   private final OutputStream outputStream = new NullOutputStream();
   
   @Override
   public OutputStream getOutputStream()
   {
      return outputStream;
   }

   @Override
   public InputStream getInputStream()
   {
      return inputStream;
   }

   @Override
   public boolean openConnection()
   {
      // NO OP
      return true;
   }

   @Override
   public void closeConnection()
   {
      // NO OP
   }

}
