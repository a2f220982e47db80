package com.lornelia.run;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** A main() for people: mvn -q test-compile exec:exec@run-app (see pom.xml). */
public final class RunApp {
  public static void main(String[] args) {
    if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
      System.setProperty("robolectric.usePreinstrumentedJars", "false");
    }
    Result result = new JUnitCore().run(AppScreens.class);
    for (Failure failure : result.getFailures()) {
      System.err.println(failure.getTrace());
    }
    System.out.println(result.wasSuccessful() ? "app: ran" : "app: failed");
    System.exit(result.wasSuccessful() ? 0 : 1);
  }
}
