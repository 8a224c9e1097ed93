#!/usr/bin/perl -i
use strict; use warnings;
while (<>) {
  s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;            # lifecycle 2.3.1, savedstate 1.1.0
  s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
  s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"}{<attr name="$1"}g;  # constraintlayout 2.1.x: "already defined"
  s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"}{<attr name="$1"}g;
  s{="\@id/}{="\@+id/}g;                                                  # material 1.4.0 forward @id refs in layouts
  s{<dimen name="([^"]+)">([0-9.]+%)</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;  # material 1.6.0
  s{<attr name="android:lStar"\s*/>}{<attr name="android_lStar" format="float"/>}g;  # core >= 1.7 (Set B only)
  print;
}
