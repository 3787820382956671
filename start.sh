#!/usr/bin/env bash
# Starts the app under Robolectric (its host here) and makes the given page calls on AndroidNative:
#   ./start.sh [ACTION ARGS_JSON]...      e.g.  ./start.sh getVersion '[]'
# In place of an ACTION, the user's gestures: "click X" taps the view whose text, content description
# or id name is X on the top window (floating window, dialog, screen), "click notification" the push
# notification posted; "back -" the back key; "swipe X1,Y1;X2,Y2;..." one stroke through those points
# (fractions of the top window; "swipe -" across its middle); "type TEXT" types into the focused (or
# first) text field; "background -" sends the app to the background and back. The other IM user:
# "invite USER" has USER open a video conference and invite the user logged in here; "peer USER JSON"
# a CMD message from USER; "leave USER" USER leaves the conference; "ring USER" a video call from
# USER; "disconnect -" the IM connection is lost. Options (environment): POSITION=lat,lon (GPS
# position), ADDRESS=province,city,district,street,place (the Geocoder's address), PUSH=json (a push
# message), PUSH_TOKEN=token (a vendor channel's push token), PUSH_MESSAGE=json (a vendor channel's
# GrowingIO push message), GROWINGIO_NOTIFICATIONS=json (GrowingIO's popups and banners),
# BACKEND_APP_VERSION=json (the app update offered), BACKEND_RESOURCE_VERSION=json (the H5 update
# offered), BACKEND_CUSTOMERS=json (customers to sync), BACKEND_FILES=dir (files served at
# /files/NAME), IMAGES=a.jpg,b.jpg (what the cameras and gallery hand back), CALL=seconds (a dialled
# call's length), LIVENESS=success:DATA|fail:CODE (the liveness detector's outcome). See README.md.
# Prints the page it loaded, the screen's text, the scripts the native side ran on the page and
# the screens it started; screenshots go to target/screen-N.png.
set -e
images=""
IFS=, read -ra list <<< "${IMAGES:-}"
for image in "${list[@]}"; do images="$images$(realpath "$image"),"; done
cd "$(dirname "$0")"
calls=$(printf '%s\037' "$@")
mvn -B -q -Dstyle.color=never test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false \
  -Dposition="${POSITION:-}" -Dcall="${CALL:-}" -Daddress="${ADDRESS:-}" -Dliveness="${LIVENESS:-}" -DgrowingNotifications="${GROWINGIO_NOTIFICATIONS:-}" -DpushMessage="${PUSH_MESSAGE:-}" -Dpush="${PUSH:-}" -DpushToken="${PUSH_TOKEN:-}" -DappVersion="${BACKEND_APP_VERSION:-}" -DresourceVersion="${BACKEND_RESOURCE_VERSION:-}" -Dimages="${images%,}" -Dcalls="${calls%$'\037'}" 2>&1 | sed "s/\x1b\[[0-9;]*m//g" | grep -aE "^(loaded|screen|screenshot|call|page ran|started|dialog|closed|log|asked|device|backend|notification|window): "
