#!/usr/bin/env bash
# Starts or stops the project's own ejabberd (XMPP host im.example, plain TCP 127.0.0.1:5222,
# HTTP API 127.0.0.1:5280/api), keeping all its state under target/ejabberd.
# Usage: stubs/xmpp/ejabberd.sh start|stop     (needs: apt-get install ejabberd)
set -u
HERE=$(cd "$(dirname "$0")" && pwd)
S=$(mkdir -p "$HERE/../../target/ejabberd" && cd "$HERE/../../target/ejabberd" && pwd)
PID_FILE="$S/run/ejabberd.pid"

running() {
    [ -f "$PID_FILE" ] && kill -0 "$(cat "$PID_FILE")" 2>/dev/null
}

# ready when a stream header sent to 5222 gets <stream:features> back
ready() {
    exec 3<>/dev/tcp/127.0.0.1/5222 || return 1
    printf "<?xml version='1.0'?><stream:stream to='im.example' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>" >&3
    local part ok=1
    while IFS= read -r -t 2 -d '>' part <&3; do
        case "$part" in *stream:features*) ok=0; break ;; esac
    done
    exec 3>&- 3<&-
    return $ok
}

start() {
    if running; then
        echo "ejabberd already running (pid $(cat "$PID_FILE"))"
        return 0
    fi
    if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then
        echo "port 5222 is held by another process (a system ejabberd? stop it: service ejabberd stop)" >&2
        return 1
    fi
    command -v erl >/dev/null || { echo "ejabberd is not installed: apt-get install -y ejabberd" >&2; return 1; }
    mkdir -p "$S/db" "$S/log" "$S/run"
    cp "$HERE/ejabberd.yml" "$S/ejabberd.yml"
    local libs
    libs=$(dirname "$(ls -d /usr/lib/*/ejabberd-[0-9]* | head -n1)")
    (cd "$S" && exec env EJABBERD_CONFIG_PATH="$S/ejabberd.yml" EJABBERD_LOG_PATH="$S/log/ejabberd.log" \
        ERL_LIBS="$libs" ERL_CRASH_DUMP="$S/log/erl_crash.dump" ERL_CRASH_DUMP_BYTES=0 HOME="$S" \
        erl -noinput -mnesia dir "\"$S/db\"" -s ejabberd </dev/null >>"$S/log/erl.out" 2>&1) &
    echo $! > "$PID_FILE"
    for _ in $(seq 1 150); do
        if ready 2>/dev/null; then
            echo "ejabberd started (pid $(cat "$PID_FILE")), state in $S"
            return 0
        fi
        running || break
        sleep 0.2
    done
    echo "ejabberd did not start; see $S/log" >&2
    stop
    return 1
}

stop() {
    if running; then
        local pid
        pid=$(cat "$PID_FILE")
        kill -TERM "$pid"
        for _ in $(seq 1 100); do
            kill -0 "$pid" 2>/dev/null || break
            sleep 0.2
        done
        echo "ejabberd stopped"
    fi
    rm -f "$PID_FILE"
}

case "${1:-}" in
    start) start ;;
    stop) stop ;;
    *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
