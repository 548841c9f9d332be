/*
 * Parses the 15-byte reply to function 0x15, whose bytes hold ASCII text, into major, minor and
 * type bytes, then dispatches; other lengths end through finish().
 */
package com.dorlelia.haf.zwave.command.controller;

import android.util.Log;

import com.dorlelia.haf.zwave.PayloadType;
import com.dorlelia.haf.zwave.command.Command;

public class VersionInfoCommand extends Command
{
	private byte major, minor, type;

	public VersionInfoCommand(Object data)
	{
		super(data);
		setExpectsResponse();
		setFunction((byte) 0x15);
	}

	public final void parse(byte[] data, PayloadType payloadType)
	{
        /* Parse version info from raw data - in ascii format as follows: "Z-Wave 2.36" */
        if ( data.length != 15 )
		{
			Log.e("haf", getClass().getName() + ": invalid data format");
			finish();
			return;
		}

        // Digits convert by subtracting '0': with '2' at index 9 and '3','6' at 11 and 12, major
        // is 2 and minor 3*10+6 = 36; minor assumes two digits.
        major = (byte) (data[9] - (byte) '0');
        minor = (byte) ((data[11] - (byte) '0') * 10 + (data[12] - (byte) '0'));
        type = data[14];

        dispatch(payloadType);
    }

    public final byte getType()
    {
        return type;
    }

    public final byte getMajor()
    {
        return major;
    }

    public final byte getMinor()
    {
        return minor;
    }
}
