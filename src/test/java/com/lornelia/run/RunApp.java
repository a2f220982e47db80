package com.lornelia.run;

import com.lornelia.standin.BackendStandIn;
import com.lornelia.standin.PushStandIn;
import com.lornelia.standin.SignalStandIn;
import com.lornelia.standin.StreamStandIn;
import com.lornelia.standin.ToolStandIn;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** A main() for people: mvn -q test-compile exec:exec@run-app (see pom.xml). */
public final class RunApp {
  public static void main(String[] args) {
    if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
      System.setProperty("robolectric.usePreinstrumentedJars", "false");
    }
    // as surefire does for the tests: Retrofit then delivers its callbacks on the main looper, as on a
    // device (the JVM sets java.vm.name itself and ignores -Djava.vm.name on the java command line)
    System.setProperty("java.vm.name", "Dalvik");
    // the backend stand-in (stubs/): the app's http:// hosts reach it through http.proxyHost/Port
    BackendStandIn backend;
    try {
      backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    System.out.println("app: backend stand-in on 127.0.0.1:" + backend.port());
    // the cloud stream host's stand-in (stubs/): the backend's sessions point at it
    StreamStandIn stream = StreamStandIn.start();
    System.out.println("app: stream stand-in on 127.0.0.1:" + stream.port());
    // the game tool on the cloud computer (stubs/): the backend's sessions name it as their toolport
    ToolStandIn tool = ToolStandIn.start();
    System.out.println("app: game tool stand-in on 127.0.0.1:" + tool.port());
    // the push websocket's and the remote computer's signalling stand-ins (stubs/)
    PushStandIn push;
    try {
      push = PushStandIn.start();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    SignalStandIn signal = SignalStandIn.start();
    Result result = new JUnitCore().run(AppScreens.class);
    signal.stop();
    push.stop();
    tool.stop();
    stream.stop();
    backend.stop();
    for (Failure failure : result.getFailures()) {
      System.err.println(failure.getTrace());
    }
    System.out.println(result.wasSuccessful() ? "app: ran" : "app: failed");
    System.exit(result.wasSuccessful() ? 0 : 1);
  }
}
