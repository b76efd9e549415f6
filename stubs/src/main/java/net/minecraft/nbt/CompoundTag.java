// Stand-in for Minecraft 1.20.1: an NBT compound, with Minecraft's defaults for absent keys and a binary form for saved data.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public byte m_7060_() {
        return 10;
    }

    public void m_128347_(String key, double value) {
        values.put(key, value);
    }

    public double m_128459_(String key) {
        return values.get(key) instanceof Double value ? value : 0.0D;
    }

    public void m_128379_(String key, boolean value) {
        values.put(key, value);
    }

    public boolean m_128471_(String key) {
        return values.get(key) instanceof Boolean value && value;
    }

    public void m_128359_(String key, String value) {
        values.put(key, value);
    }

    public String m_128461_(String key) {
        return values.get(key) instanceof String value ? value : "";
    }

    /**
     * Vanilla stores a UUID as an int array tag of four ints; here the UUID object itself is kept.
     */
    public void m_128362_(String key, UUID value) {
        values.put(key, value);
    }

    public UUID m_128342_(String key) {
        return (UUID) values.get(key);
    }

    public boolean m_128403_(String key) {
        return values.get(key) instanceof UUID;
    }

    public void m_128365_(String key, Tag value) {
        values.put(key, value);
    }

    // getList: the list under the key when its elements have the type, else an empty one
    public ListTag m_128437_(String key, int type) {
        if (values.get(key) instanceof ListTag list && (list.isEmpty() || list.get(0).m_7060_() == type)) {
            return list;
        }
        return new ListTag();
    }

    public void m_128473_(String key) {
        values.remove(key);
    }

    /**
     * Vanilla writes compounds in the NBT format through NbtIo; this stub's own layout (an int
     * entry count, then each name and a one-byte kind before its value) cannot be read by vanilla
     * or read vanilla files.
     */
    public void write(DataOutput out) throws IOException {
        out.writeInt(values.size());
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            out.writeUTF(entry.getKey());
            writeValue(out, entry.getValue());
        }
    }

    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (int i = in.readInt(); i > 0; i--) {
            tag.values.put(in.readUTF(), readValue(in));
        }
        return tag;
    }

    private static void writeValue(DataOutput out, Object value) throws IOException {
        if (value instanceof Boolean flag) {
            out.writeByte(1);
            out.writeBoolean(flag);
        } else if (value instanceof Double number) {
            out.writeByte(6);
            out.writeDouble(number);
        } else if (value instanceof String text) {
            out.writeByte(8);
            out.writeUTF(text);
        } else if (value instanceof ListTag list) {
            out.writeByte(9);
            out.writeInt(list.size());
            for (Tag element : list) {
                writeValue(out, element);
            }
        } else if (value instanceof CompoundTag compound) {
            out.writeByte(10);
            compound.write(out);
        } else {
            UUID id = (UUID) value;
            out.writeByte(11);
            out.writeLong(id.getMostSignificantBits());
            out.writeLong(id.getLeastSignificantBits());
        }
    }

    private static Object readValue(DataInput in) throws IOException {
        switch (in.readByte()) {
            case 1: return in.readBoolean();
            case 6: return in.readDouble();
            case 8: return in.readUTF();
            case 9:
                ListTag list = new ListTag();
                for (int i = in.readInt(); i > 0; i--) {
                    list.add((Tag) readValue(in));
                }
                return list;
            case 10: return read(in);
            default: return new UUID(in.readLong(), in.readLong());
        }
    }
}
