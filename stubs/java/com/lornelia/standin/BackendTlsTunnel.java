// Stand-in for the https:// hosts of the backend (the portal host of YunApi): the JVM's standard
// https.proxyHost/https.proxyPort point at this small CONNECT proxy, which answers each tunnel with
// TLS under the stand-ins' certificate (made here once per JVM with the JDK's keytool, for *.appsvc.example
// and the signalling hosts of SignalStandIn, and kept in a trust store that the JVM's standard
// javax.net.ssl.trustStore names) and hands the plain requests to BackendStandIn's HTTP server.
package com.lornelia.standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

final class BackendTlsTunnel {
  static final String PASSWORD = "standin";
  private static KeyStore keys;
  private static File trustStore;

  private final ServerSocket server;
  private final int backendPort;
  private final SSLContext tls;

  BackendTlsTunnel(int backendPort) throws IOException {
    this.backendPort = backendPort;
    try {
      KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
      kmf.init(keys(), PASSWORD.toCharArray());
      tls = SSLContext.getInstance("TLS", "SunJSSE");
      tls.init(kmf.getKeyManagers(), null, null);
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      throw new IOException(e);
    }
    server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    daemon(this::acceptLoop, "backend-tls-accept");
  }

  int port() {
    return server.getLocalPort();
  }

  void close() {
    try {
      server.close();
    } catch (IOException ignored) {
    }
  }

  /** The trust store holding the stand-ins' certificate. */
  static synchronized File trustStore() throws IOException {
    keys();
    return trustStore;
  }

  /**
   * The stand-ins' key and certificate (alias "standin", password {@link #PASSWORD}) for the hosts
   * they answer with TLS: the backend's *.appsvc.example and the signalling's vsrwss[test].stream.example.
   * Made once per JVM.
   */
  static synchronized KeyStore keys() throws IOException {
    if (keys != null) {
      return keys;
    }
    File dir = java.nio.file.Files.createTempDirectory("standin-tls").toFile();
    File file = new File(dir, "keys.p12");
    String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
    Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
        "-validity", "3650", "-dname", "CN=appsvc.example", "-ext",
        "SAN=dns:*.appsvc.example,dns:appsvc.example,dns:vsrwss.stream.example,dns:vsrwsstest.stream.example",
        "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
        .redirectErrorStream(true).start();
    try {
      p.getInputStream().readAllBytes();
      if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
        throw new IOException("keytool could not make the stand-in's certificate");
      }
      KeyStore loaded = KeyStore.getInstance("PKCS12");
      try (InputStream in = new FileInputStream(file)) {
        loaded.load(in, PASSWORD.toCharArray());
      }
      KeyStore trusted = KeyStore.getInstance("PKCS12");
      trusted.load(null, null);
      trusted.setCertificateEntry("standin", loaded.getCertificate("standin"));
      File trust = new File(dir, "trust.p12");
      try (OutputStream out = new FileOutputStream(trust)) {
        trusted.store(out, PASSWORD.toCharArray());
      }
      file.deleteOnExit();
      trust.deleteOnExit();
      dir.deleteOnExit();
      trustStore = trust;
      keys = loaded;
      return keys;
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      throw new IOException(e);
    }
  }

  private void acceptLoop() {
    while (!server.isClosed()) {
      try {
        Socket client = server.accept();
        daemon(() -> tunnel(client), "backend-tls-tunnel");
      } catch (IOException e) {
        return;
      }
    }
  }

  /** One CONNECT: 200, then TLS as the named host, then the plain bytes both ways to the HTTP server. */
  private void tunnel(Socket client) {
    try {
      InputStream in = client.getInputStream();
      String head = readHead(in);
      String[] first = head.split("\r\n", 2)[0].split(" ");
      if (first.length < 2 || !first[0].equals("CONNECT")) {
        client.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        client.close();
        return;
      }
      client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
      client.getOutputStream().flush();
      String host = first[1].split(":")[0];
      SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(client, host, client.getPort(), true);
      ssl.setUseClientMode(false);
      ssl.startHandshake();
      Socket backend = new Socket(InetAddress.getLoopbackAddress(), backendPort);
      daemon(() -> pump(ssl, backend), "backend-tls-up");
      pump(backend, ssl);
    } catch (IOException e) {
      try {
        client.close();
      } catch (IOException ignored) {
      }
    }
  }

  private static String readHead(InputStream in) throws IOException {
    StringBuilder head = new StringBuilder();
    int c;
    while ((c = in.read()) != -1) {
      head.append((char) c);
      if (head.length() >= 4 && head.substring(head.length() - 4).equals("\r\n\r\n")) {
        break;
      }
    }
    return head.toString();
  }

  private static void pump(Socket from, Socket to) {
    byte[] buf = new byte[8192];
    try {
      InputStream in = from.getInputStream();
      OutputStream out = to.getOutputStream();
      int n;
      while ((n = in.read(buf)) != -1) {
        out.write(buf, 0, n);
        out.flush();
      }
    } catch (IOException ignored) {
    } finally {
      try {
        from.close();
      } catch (IOException ignored) {
      }
      try {
        to.close();
      } catch (IOException ignored) {
      }
    }
  }

  private static void daemon(Runnable r, String name) {
    Thread t = new Thread(r, name);
    t.setDaemon(true);
    t.start();
  }
}
