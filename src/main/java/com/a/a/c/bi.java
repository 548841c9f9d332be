/*
 * Wraps one report file and exposes it as a fresh input stream, as its file name, and as a
 * one-element array holding that name.
 */
package com.a.a.c;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * One stored report: a file in the kit's report folder.
 */
final class bi
{
  private final File a;

  bi(File report)
  {
    a = report;
  }

  final InputStream a()
  {
    try
    {
      // Each call opens a new stream that the caller must close; a missing file surfaces as
      // UncheckedIOException, so callers need no checked catch.
      return new FileInputStream(a);
    }
    catch(FileNotFoundException exception)
    {
      throw new UncheckedIOException(exception);
    }
  }

  final String b()
  {
    return a.getName();
  }

  final String[] c()
  {
    return new String[] { a.getName() };
  }
}
