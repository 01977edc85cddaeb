/*
 * Round-trips ExtraDataInfo and PaymentInfo through a Parcel using reflection. Every instance
 * field is set through a String setter named after it, the object is written and read back, and
 * each getter must return the value that was set.
 */
package com.EldaLio.pay;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.common.PaymentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

@RunWith(RobolectricTestRunner.class)
public class PayParcelTest {

    /** Each of the 13 fields gets its own value through its setter and must come back through its getter. */
    void roundTrip(Parcelable info) throws Exception {
        Class<?> c = info.getClass();
        int n = 0;
        // The setter and getter names are built from the field name with its first letter
        // upper-cased by cap. A field without a matching public String setter or getter makes
        // getMethod throw.
        for (Field f : c.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                c.getMethod("set" + cap(f), String.class).invoke(info, f.getName() + "-value");
                n++;
            }
        }
        // n counts the non-static fields, so the check fails if either class gains or loses a
        // field.
        assertEquals(13, n);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(info, 0);
        // Rewinding to position 0 is required before reading; otherwise readParcelable would start
        // after the written data.
        parcel.setDataPosition(0);
        Object back = parcel.readParcelable(c.getClassLoader());
        for (Field f : c.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                // For example, roleId was set to "roleId-value" and must read back unchanged from
                // the unparcelled copy.
                assertEquals(f.getName() + "-value", c.getMethod("get" + cap(f)).invoke(back));
            }
        }
    }

    static String cap(Field f) {
        return Character.toUpperCase(f.getName().charAt(0)) + f.getName().substring(1);
    }

    @Test
    public void extraDataInfoAndPaymentInfoComeBackFieldForField() throws Exception {
        roundTrip(new ExtraDataInfo());
        roundTrip(new PaymentInfo());
    }
}
