/*
 * Rebuilds InitializationParams from a SafeParcel-encoded Parcel by walking field headers until
 * the object's end position. Each known field id fills one local. Unknown ids are skipped, so
 * writers can add fields, and fields absent from the parcel keep their defaults.
 */
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("b890d2ee89ae2be53e2504901ce75c2cd30d96e0")
public final class InitializationParamsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Reads the object header and returns the position where this object's data ends, which
        // bounds the loop below.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String contextValue = null;
        String appInstanceId = null;
        String appId = null;
        Bundle bundle = null;
        String tag = null;
        // Defaults for missing fields: zero for both longs, false for the flag, and null for the
        // strings and the bundle.
        long version = 0;
        long moduleVersion = 0;
        boolean remoteIsOlder = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readLong(parcel, header);
                    break;
                case 2:
                    moduleVersion = SafeParcelReader.readLong(parcel, header);
                    break;
                case 3:
                    remoteIsOlder = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    tag = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    appId = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    appInstanceId = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    bundle = SafeParcelReader.createBundle(parcel, header);
                    break;
                case 8:
                    contextValue = SafeParcelReader.createString(parcel, header);
                    break;
                // Skipping moves past the field's encoded length, so the loop stays aligned on the
                // next header.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if reading did not finish exactly at the end position.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Constructor arguments follow field-id order, 1 through 8.
        return new InitializationParams(version, moduleVersion, remoteIsOlder, tag, appId, appInstanceId, bundle, contextValue);
    }

    @Override
    public final Object[] newArray(int i) {
        return new InitializationParams[i];
    }
}
