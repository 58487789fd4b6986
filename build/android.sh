#!/bin/bash
# Unpacks the aar dependencies (classes into the class folders) and makes R and the resource
# apk with Debian's aapt. Run by the pom in generate-sources, from the project's root.
set -e
T=$PWD/target
PACKAGES="com.g5e"
RES=""
for scope in main test; do
	out=$T/classes
	[ $scope = test ] && out=$T/test-classes
	mkdir -p "$out"
	for aar in "$T"/aars/$scope/*.aar; do
		[ -f "$aar" ] || continue
		d=$T/aar/$(basename "$aar" .aar)
		rm -rf "$d" && mkdir -p "$d"
		(cd "$d" && jar xf "$aar")
		[ -f "$d/classes.jar" ] && (cd "$out" && jar xf "$d/classes.jar" && rm -rf META-INF/MANIFEST.MF)
		[ $scope = main ] || continue
		if [ -d "$d/res" ]; then
			find "$d/res" -name '*.xml' -exec sed -i -e '/android:lStar/d' -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
			RES="$RES -S $d/res"
		fi
		if [ -s "$d/R.txt" ]; then
			p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
			PACKAGES="$PACKAGES${PACKAGES:+:}$p"
		fi
	done
done
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
	--extra-packages "$PACKAGES" -A src/main/assets \
	-I /usr/share/android-framework-res/framework-res.apk \
	-J "$T/generated-sources/r" -F "$T/resources.ap_"
