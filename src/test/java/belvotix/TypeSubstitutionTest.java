/*
 * Checks how type substitutions map a type to its replacement projection. create pairs a
 * constructor's parameters with the given projections, and ofMap looks a type's constructor up in
 * a map while ignoring the type's arguments.
 */
package belvotix;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.singletonMap;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class TypeSubstitutionTest {

    /**
     * Builds a type with no arguments whose constructor is the parameter's own, which is the form
     * a substitution looks up.
     */
    private static KotlinType typeOf(TypeParameter parameter) {
        return new KotlinType(parameter.getTypeConstructor(), emptyList());
    }

    @Test
    public void createSubstitutesByIndexUnlessFirstParameterIsRecursive() {
        TypeProjection a = new TypeProjection();
        TypeProjection b = new TypeProjection();

        TypeParameter t = new TypeParameter(0, false);
        TypeParameter u = new TypeParameter(1, false);
        // Parameters are paired with projections by position: t with a, and u with b.
        TypeWrapper byIndex = TypeSubstitution.create(new TypeConstructor(asList(t, u), null), asList(a, b));
        assertSame(a, byIndex.substitute(typeOf(t)));
        assertSame(b, byIndex.substitute(typeOf(u)));
        // Same index, other declaration: no replacement.
        assertNull(byIndex.substitute(typeOf(new TypeParameter(1, false))));

        TypeParameter r = new TypeParameter(0, true);
        TypeParameter s = new TypeParameter(1, false);
        // The first parameter is built with true here, so the pairing goes by constructor, and
        // only one projection is given.
        TypeWrapper byConstructor = TypeSubstitution.create(new TypeConstructor(asList(r, s), null), asList(a));
        assertSame(a, byConstructor.substitute(typeOf(r)));
        // zip stops at the shorter list, so the second parameter finds nothing.
        assertNull(byConstructor.substitute(typeOf(s)));
    }

    @Test
    public void ofMapLooksUpOnlyTheConstructor() {
        TypeProjection a = new TypeProjection();
        TypeConstructor list = new TypeConstructor(asList(new TypeParameter(0, false)), null);
        TypeSubstitution substitution = TypeSubstitution.ofMap(singletonMap(list, a));

        // The type's arguments play no part; matching the constructor is enough to get a back.
        assertSame(a, substitution.substitute(new KotlinType(list, asList(new TypeProjection()))));
        assertNull(substitution.substitute(new KotlinType(new TypeConstructor(emptyList(), null), emptyList())));
    }
}
