/*
 * Supplies the fixed English strings of the report dialog: its title, its message, and the labels
 * of its send, always-send and don't-send buttons.
 */
package com.a.a.c;

/**
 * The texts of the report dialog o.
 */
final class as
{
  final String a()
  {
    return "Send crash report?";
  }

  final String b()
  {
    return "The app stopped unexpectedly last time. Send the crash report so that the problem can be fixed?";
  }

  final String c()
  {
    return "Send";
  }

  final String d()
  {
    return "Always send";
  }

  final String e()
  {
    return "Don't send";
  }
}
