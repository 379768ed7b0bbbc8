package org.galrolia.portlets.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.sun.net.httpserver.HttpServer;

import uk.org.ogsadai.server.DAIServer;

/**
 * Writes a small XML database into a folder and serves it with the stand-in DAI server:
 * ExistDataResource holds people (ann.xml, bob.xml, and staff with cy.xml and interns) and places.
 */
public class TestDataFolder
{
  public static HttpServer startServer(File folder) throws IOException {
      write(new File(folder, "ExistDataResource/people/ann.xml"), "<person><name>Ann</name></person>");
      write(new File(folder, "ExistDataResource/people/bob.xml"), "<person><name>Bob</name></person>");
      write(new File(folder, "ExistDataResource/people/staff/cy.xml"), "<person><name>Cy</name></person>");
      new File(folder, "ExistDataResource/people/staff/interns").mkdirs();
      new File(folder, "ExistDataResource/places").mkdirs();
      return DAIServer.start(0, folder);
  }

  public static String url(HttpServer server) {
      return "http://localhost:" + server.getAddress().getPort() + "/dai/services";
  }

  private static void write(File file, String text) throws IOException {
      file.getParentFile().mkdirs();
      FileOutputStream out = new FileOutputStream(file);
      out.write(text.getBytes("UTF-8"));
      out.close();
  }
}
