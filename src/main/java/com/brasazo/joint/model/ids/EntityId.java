package com.brasazo.joint.model.ids;

public interface EntityId {
    long getId();

    public static final class EntityIdHelpers {
        /**
         * Any id equal to 0 counts as empty; negative ids do not.
         */
        public static boolean isEmpty(EntityId entityId) {
            return entityId.getId() == 0L;
        }

        /**
         * The narrowing cast keeps only the low 32 bits, so 4294967297L becomes 1.
         */
        public static int toInt(EntityId entityId) {
            return (int) entityId.getId();
        }

        public static long toLong(EntityId entityId) {
            return entityId.getId();
        }
    }
}
