// Stand-in for Google Mobile Ads' adapter creator (obfuscated name kept); the stand-in has no mediation adapters.
package e.c.b.b.f.a;

public final class uc {
}
