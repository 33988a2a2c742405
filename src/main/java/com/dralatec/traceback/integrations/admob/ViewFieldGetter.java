/*
 * Supplies the fields a reflective search walks by asking the owner's agent for the instance's
 * fields, with the same true flag as the inline getters in AdMobNativeIntegration.
 */
package com.dralatec.traceback.integrations.admob;

import com.dralatec.traceback.FieldGetter;

import java.lang.reflect.Field;

final class ViewFieldGetter implements FieldGetter {

    private AdMobNativeIntegration owner;

    ViewFieldGetter(AdMobNativeIntegration l) {
        owner = l;
    }

    @Override
    public Field[] get(Object instance) {
        return owner.getAgent().getFields(instance, true);
    }
}
