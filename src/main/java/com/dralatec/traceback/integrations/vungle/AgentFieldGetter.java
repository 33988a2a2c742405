/*
 * Returns a record's fields by delegating to the owning integration's agent, passing true as the
 * second getFields argument.
 */
package com.dralatec.traceback.integrations.vungle;

import com.dralatec.traceback.FieldGetter;

import java.lang.reflect.Field;

final class AgentFieldGetter implements FieldGetter {
	private VungleIntegration owner;

	AgentFieldGetter(VungleIntegration owner) {
		this.owner = owner;
	}

	@Override
	public final Field[] get(Object record) {
		return owner.getAgent().getFields(record, true);
	}
}
