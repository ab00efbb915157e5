package net.valterio.elife;

public final class BuildConfig {
}
