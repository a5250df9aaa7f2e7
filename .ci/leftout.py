#!/usr/bin/env python3
"""The pom's left-out list: check that the included files compile, or compute the list afresh.

  .ci/leftout.py check [FILE...]   compile the included files (plus FILEs) with javac into a private folder; print errors
  .ci/leftout.py seed              compute the list from scratch (every file that fails, until the rest compiles) into pom.xml
  .ci/leftout.py shrink            take off the list every left-out file that now compiles with the included ones
"""
import glob, os, re, subprocess, sys, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
POM = os.path.join(ROOT, 'pom.xml')
SRC = 'src/main/java/'
BEGIN = '<!-- left out of the build for now: files that do not compile yet (this list only shrinks) -->'
JAR = os.path.expanduser('~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/'
                         'android-all-15-robolectric-14663667-2.jar')


def all_files():
    os.chdir(ROOT)
    return sorted(glob.glob(SRC + '**/*.java', recursive=True))


def left_out():
    return re.findall(r'<exclude>([^<]+)</exclude>', open(POM).read())


def write_left_out(rel):
    pom = open(POM).read()
    start = pom.index(BEGIN) + len(BEGIN)
    end = pom.index('</excludes>', start)
    body = ''.join('\n            <exclude>%s</exclude>' % r for r in sorted(rel))
    open(POM, 'w').write(pom[:start] + body + '\n          ' + pom[end:])


def compile_files(files):
    """javac the files; return {file: [error lines]}"""
    r_dirs = glob.glob(os.path.join(ROOT, 'target*/generated-sources/r'))
    extra = sorted(glob.glob(r_dirs[0] + '/**/*.java', recursive=True)) if r_dirs else []
    with tempfile.TemporaryDirectory() as out:
        args = os.path.join(out, 'args')
        open(args, 'w').write('\n'.join(files + extra))
        p = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8', '-proc:none',
                            '--release', '17', '-cp', JAR, '-d', out, '@' + args],
                           capture_output=True, text=True)
    errs = {}
    for line in p.stderr.splitlines():
        m = re.match(r'(\S+\.java):(\d+): error: (.*)', line)
        if m:
            f = os.path.relpath(m.group(1), ROOT)
            errs.setdefault(f, []).append(m.group(2) + ': ' + m.group(3))
    if p.returncode != 0 and not errs:
        print(p.stderr)
        errs['?'] = ['javac failed']
    return errs


def rel(f):
    return f[len(SRC):]


def main():
    cmd = sys.argv[1] if len(sys.argv) > 1 else 'check'
    files = all_files()
    out = set(left_out())
    if cmd == 'check':
        extra = [os.path.relpath(os.path.abspath(a), ROOT) for a in sys.argv[2:]]
        inc = [f for f in files if rel(f) not in out or f in extra]
        errs = compile_files(inc)
        for f, es in sorted(errs.items()):
            for e in es:
                print('%s:%s' % (f, e))
        print('%d included files, %d with errors' % (len(inc), len(errs)))
        sys.exit(1 if errs else 0)
    if cmd in ('seed', 'shrink'):
        # shrink: files on the list and files git does not track yet may drop out; the rest must compile
        tracked = set(subprocess.run(['git', 'ls-files', SRC], capture_output=True, text=True).stdout.split())
        optional = set(files) if cmd == 'seed' else {f for f in files if rel(f) in out or f not in tracked}
        cand = list(files)
        while True:
            errs = compile_files(cand)
            if not errs:
                break
            bad = {f for f in errs if f in optional}
            if not bad:
                for f in errs:
                    print('included file fails:', f, errs[f][:3])
                sys.exit(1)
            cand = [f for f in cand if f not in bad]
        new = sorted(rel(f) for f in files if f not in cand and (cmd == 'seed' or f in tracked))
        write_left_out(new)
        fresh = [f for f in cand if f not in tracked]
        open(os.path.join(ROOT, 'target', 'compiling-new-files'), 'w').write('\n'.join(fresh))
        print('%d files left out, %d new files compile (listed in target/compiling-new-files), %d new files do not'
              % (len(new), len(fresh), len([f for f in files if f not in tracked]) - len(fresh)))

main()
