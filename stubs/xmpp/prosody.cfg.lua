-- Stand-in XMPP server for the app: Debian's prosody, loopback only, for stubs/start and the tests.
-- The app's XMPP domain is 203.0.113.10; its group chats are MUC rooms on conference.203.0.113.10.
local here = debug.getinfo(1, "S").source:match("^@?(.*)/[^/]*$") or "."
if here:sub(1, 1) ~= "/" then here = os.getenv("PWD") .. "/" .. here end

run_as_root = true
daemonize = false
pidfile = here .. "/data/prosody.pid"
data_path = here .. "/data"
certificates = here .. "/data"
log = { info = here .. "/data/prosody.log" }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
component_ports = { }
http_ports = { }
https_ports = { }

modules_enabled = { "roster", "saslauth", "disco", "ping", "register", "posix" }
modules_disabled = { "s2s", "tls" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
allow_registration = false

VirtualHost "203.0.113.10"

Component "conference.203.0.113.10" "muc"
