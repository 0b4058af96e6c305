/*
 * Guesses whether the app runs on an emulator from three independent signals: known emulator files
 * on disk, telltale build properties, and an x86 primary ABI. Any one signal is enough, so a real
 * x86 device or a test-keys build also reports true. The cheap property checks run first, and the
 * file and ABI checks run only when they find nothing.
 */
package com.calderix;

import android.os.Build;

import java.io.File;

public class EmulatorDetector {
  /**
   * Returns true as soon as any listed path exists; the list mixes generic QEMU device nodes with
   * marker files left by several emulator images.
   */
  private static boolean hasEmulatorFiles() {
    final String[] files = {
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/system/bin/qemu-props",
            "/system/bin/androVM-prop",
            "/system/bin/microvirt-prop",
            "/system/bin/ldcheck",
            "/system/bin/nox-prop",
            "/system/bin/ttVM-prop",
            "/system/etc/init.blustacks.sh",
    };
    for (String path : files) {
      if (new File(path).exists()) {
        return true;
      }
    }
    return false;
  }

  private static boolean hasEmulatorBuildProps() {
    final String fingerprint = Build.FINGERPRINT;
    final String model = Build.MODEL;
    final String manufacturer = Build.MANUFACTURER;
    final String brand = Build.BRAND;
    final String device = Build.DEVICE;
    final String product = Build.PRODUCT;
    final String hardware = Build.HARDWARE;
    final String board = Build.BOARD;

    // Each property is null-checked before use. Fingerprint matching lowercases first, so "VBox"
    // and "vbox" both match, while the "generic" prefix test stays case-sensitive.
    return (fingerprint != null && (fingerprint.startsWith("generic")
        || fingerprint.toLowerCase().contains("vbox")
        || fingerprint.toLowerCase().contains("unknown")
        || fingerprint.toLowerCase().contains("test-keys")))

        || (model != null && (model.contains("google_sdk")
        || model.contains("Emulator")
        || model.contains("Android SDK built for x86")))

        || (manufacturer != null && manufacturer.contains("Genymotion"))

        || (brand != null && brand.startsWith("generic")
        && device != null && device.startsWith("generic"))

        || (product != null && (product.contains("google_sdk")
        || product.contains("sdk_x86")
        || product.contains("vbox86p")))

        || (hardware != null && (hardware.contains("goldfish")
        || hardware.contains("ranchu")
        || hardware.contains("vbox86")
        || hardware.contains("nox")))

        || (board != null && board.contains("android_x86"));
  }

  private static boolean hasX86Abi() {
    final String[] abi = Build.SUPPORTED_ABIS;
    // Only the first, preferred ABI is checked, so an ARM device that lists x86 as a secondary ABI
    // is not flagged.
    return abi[0].contains("x86") || abi[0].contains("amd64");
  }

  /**
   * Returns true if the app is running on an emulator.
   */
  public static boolean isEmulator() {
    return hasEmulatorBuildProps() || hasEmulatorFiles() || hasX86Abi();
  }
}
