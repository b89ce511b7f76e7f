/*
 * Checks by reflection that R's nested id classes follow the resource id layout: package byte 0x7F
 * in the top 8 bits, a type byte in bits 16 to 23 owned by one class alone, and entry numbers in
 * the low 16 bits. Further tests check that each "frm" class has a matching lower-case layout and
 * that R.styleable's indices line up with its int arrays. The helpers ints and idClasses feed
 * every test, and TreeMap keeps names in sorted order so runs and failure messages are repeatable.
 */
package com.google.android.gms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.junit.Test;

public class RTest {

    /** The int fields of one nested class of R, by name. */
    private static Map<String, Integer> ints(Class<?> type) throws IllegalAccessException {
        Map<String, Integer> out = new TreeMap<>();
        for (Field field : type.getDeclaredFields()) {
            if (field.getType() == int.class) {
                out.put(field.getName(), field.getInt(null));
            }
        }
        return out;
    }

    private static List<Class<?>> idClasses() {
        List<Class<?>> out = new ArrayList<>();
        for (Class<?> type : R.class.getDeclaredClasses()) {
            // R.styleable is left out because it holds arrays and array indices rather than
            // resource ids, so its values would fail the byte checks.
            if (type != R.styleable.class) {
                out.add(type);
            }
        }
        return out;
    }

    @Test
    public void eachIdClassHasPackage7FAndATypeByteOfItsOwn() throws IllegalAccessException {
        Map<Integer, String> owners = new HashMap<>();
        for (Class<?> type : idClasses()) {
            Map<String, Integer> ids = ints(type);
            assertFalse(type.getSimpleName() + " is empty", ids.isEmpty());
            // The first id in name order sets the type byte the others must share, and >>> binds
            // tighter than &; for example 0x7F0B0003 gives 0x0B.
            int typeByte = ids.values().iterator().next() >>> 16 & 0xFF;
            for (Map.Entry<String, Integer> id : ids.entrySet()) {
                String name = type.getSimpleName() + "." + id.getKey();
                assertEquals(name + " package byte", 0x7F, id.getValue() >>> 24);
                assertEquals(name + " type byte", typeByte, id.getValue() >>> 16 & 0xFF);
            }
            // Map.put returns the earlier owner, so a non-null result means two classes use the
            // same type byte.
            assertNull("type byte shared with " + type.getSimpleName(), owners.put(typeByte, type.getSimpleName()));
        }
    }

    @Test
    public void entryNumbersOfEachIdClassRunFromZeroWithoutRepeats() throws IllegalAccessException {
        for (Class<?> type : idClasses()) {
            Map<String, Integer> ids = ints(type);
            String[] byEntry = new String[ids.size()];
            for (Map.Entry<String, Integer> id : ids.entrySet()) {
                // With n ids, each entry must lie below n and no two may repeat, so the entries
                // cover exactly 0 to n-1.
                int entry = id.getValue() & 0xFFFF;
                String name = type.getSimpleName() + "." + id.getKey();
                assertTrue(name + " entry " + entry + " past " + (ids.size() - 1), entry < byEntry.length);
                assertNull(name + " repeats entry " + entry + " of " + byEntry[entry], byEntry[entry]);
                byEntry[entry] = name;
            }
        }
    }

    @Test
    public void eachFormHasItsLayoutUnderItsNameInLowerCase() throws IllegalAccessException {
        Map<String, Integer> layouts = ints(R.layout.class);
        int forms = 0;
        for (Class<?> type : idClasses()) {
            if (type.getSimpleName().startsWith("frm")) {
                forms++;
                assertNotNull("layout of " + type.getSimpleName(), layouts.get(type.getSimpleName().toLowerCase()));
            }
        }
        // The count of form classes is pinned, so adding or removing one means updating 55.
        assertEquals(55, forms);
    }

    @Test
    public void styleableIndicesNameTheAttributesOfTheirArrays() throws IllegalAccessException {
        Map<String, int[]> arrays = new TreeMap<>();
        for (Field field : R.styleable.class.getDeclaredFields()) {
            if (field.getType() == int[].class) {
                arrays.put(field.getName(), (int[]) field.get(null));
            }
        }
        Map<String, Integer> attrs = ints(R.attr.class);
        Map<String, Integer> frameworkIds = new HashMap<>();
        Map<String, int[]> covered = new HashMap<>();
        for (Map.Entry<String, int[]> array : arrays.entrySet()) {
            for (int k = 1; k < array.getValue().length; k++) {
                // Each array must be strictly ascending, so a duplicate id fails here as well.
                assertTrue(array.getKey() + " ascending at " + k, array.getValue()[k - 1] < array.getValue()[k]);
            }
            covered.put(array.getKey(), new int[array.getValue().length]);
        }
        for (Map.Entry<String, Integer> index : ints(R.styleable.class).entrySet()) {
            String name = index.getKey();
            String owner = null;
            for (String candidate : arrays.keySet()) {
                // The longest matching array name wins, since the name of one array plus "_" can
                // also begin the name of an index that belongs to a longer array.
                if (name.startsWith(candidate + "_") && (owner == null || candidate.length() > owner.length())) {
                    owner = candidate;
                }
            }
            assertNotNull(name + " names no array", owner);
            int[] array = arrays.get(owner);
            int i = index.getValue();
            assertTrue(name + " = " + i + " lies outside " + owner, i >= 0 && i < array.length);
            covered.get(owner)[i]++;
            // The attribute name is what follows the owner and underscore, for example
            // MapAttrs_cameraZoom gives cameraZoom.
            String attr = name.substring(owner.length() + 1);
            if (attr.startsWith("android_")) {
                assertEquals(name + " framework package byte", 0x01, array[i] >>> 24);
                // An android_ attribute appearing in several arrays must carry one id everywhere,
                // checked through the previous value that put returns.
                Integer seen = frameworkIds.put(attr, array[i]);
                assertTrue(attr + " differs between arrays", seen == null || seen == array[i]);
            } else {
                assertEquals(name, attrs.get(attr), Integer.valueOf(array[i]));
            }
        }
        // Distinct android_ names must also map to distinct framework ids.
        assertEquals("one framework id per android_ name", frameworkIds.size(),
                frameworkIds.values().stream().distinct().count());
        for (Map.Entry<String, int[]> count : covered.entrySet()) {
            int[] once = new int[count.getValue().length];
            Arrays.fill(once, 1);
            // Each slot counted exactly once means no slot is left unnamed and none is named
            // twice.
            assertArrayEquals("each slot of " + count.getKey() + " named once", once, count.getValue());
        }
    }
}
