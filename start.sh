#!/usr/bin/env bash
# Starts the app under Robolectric (its host here) and makes the given page calls on AndroidNative:
#   ./start.sh [ACTION ARGS_JSON]...      e.g.  ./start.sh getVersion '[]'
#   POSITION=lat,lon ./start.sh ...         sets the device's GPS position first
#   PUSH='{"zhaohui":1}' ./start.sh ...     delivers a push message first
#   BACKEND_APP_VERSION='{"Flag":1,...}'    the backend offers that app update (CheckAppVer answer)
# In place of an ACTION, "click TEXT" taps the view showing TEXT on the top screen;
# "invite USER" has the IM user USER open a video conference and invite the user logged in here.
#   IMAGES=a.jpg,b.jpg ./start.sh ...       the camera takes a.jpg, the gallery hands back both
# Prints the page it loaded, the screen's text, the scripts the native side ran on the page and
# the screens it started; screenshots go to target/screen-N.png.
set -e
images=""
IFS=, read -ra list <<< "${IMAGES:-}"
for image in "${list[@]}"; do images="$images$(realpath "$image"),"; done
cd "$(dirname "$0")"
calls=$(printf '%s\037' "$@")
mvn -B -q -Dstyle.color=never test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false \
  -Dposition="${POSITION:-}" -Dpush="${PUSH:-}" -DappVersion="${BACKEND_APP_VERSION:-}" -Dimages="${images%,}" -Dcalls="${calls%$'\037'}" 2>&1 | sed "s/\x1b\[[0-9;]*m//g" | grep -aE "^(loaded|screen|screenshot|call|page ran|started|dialog|closed|log|asked): "
