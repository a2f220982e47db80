package com.lornelia.cloud.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the serial port device files of the device: the kernel's serial tty drivers are listed in
 * /proc/tty/drivers ("name  /dev/prefix  major  minors  serial"); each /dev file whose path starts
 * with a driver's prefix is a port.
 */
public class SerialPortFinder {

    /** Paths of the serial port device files; empty when there are none or they can't be read. */
    public String[] getAllDevicesPath() {
        List<String> paths = new ArrayList<>();
        File[] devFiles = new File("/dev").listFiles();
        if (devFiles == null) {
            return new String[0];
        }
        for (String prefix : readSerialDriverPrefixes()) {
            for (File file : devFiles) {
                if (file.getAbsolutePath().startsWith(prefix)) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths.toArray(new String[0]);
    }

    private List<String> readSerialDriverPrefixes() {
        List<String> prefixes = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/tty/drivers"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.trim().split("\\s+");
                if (fields.length >= 5 && "serial".equals(fields[fields.length - 1])) {
                    prefixes.add(fields[1]);
                }
            }
        } catch (IOException e) {
            // no driver list: no ports
        }
        return prefixes;
    }
}
