#!/usr/bin/env python3
"""Builds transcription.db beside this file, the app's dictionary. From a folder outside the
project (what npm unpacks must not land among the app's assets):

    npm pack cmu-pronouncing-dictionary@3.0.0 && tar xzf cmu-pronouncing-dictionary-3.0.0.tgz
    apt-get install festlex-poslex
    python3 PATH/TO/transcription.py package/index.js /usr/share/festival/dicts/wsj.wp39.poslexR

The words and their sounds are those of the CMU Pronouncing Dictionary (index.js, one
"word": "ARPABET" pair a line; "word(2)", "word(3)" are its variants), turned into IPA for each
table; a word's parts of speech are its tags in festlex-poslex's lexicon, most likely first.
The words of ROWS and LETTERS below keep the rows given there in place of the dictionary's.

Two tables with the same columns, transcriptions (British) and transcriptions_us (American).
A row's transcription is its UTF-8 IPA XORed with the key "<priority * byte length><word>",
which TranscriptionDb.xorWithKey undoes. Rows of one word take priority 1, 2, ... in the order
given. Columns of ROWS: word | pos | British | American | weak | context; weak and context are
given for weak forms only. Letters and prefixes serve no suffix rule (flexible 0).
"""
import os
import re
import sqlite3
import sys

VERSION = 5  # the version that TranscriptionDb opens

ROWS = """
the|det,|ðiː|ðiː
the|det,|ði|ði|1|~ [aeiouAEIOU]
the|det,|ðə|ðə|1|~ [^aeiouAEIOU]
to|prep,|tuː|tuː
to|prep,|tʊ|tʊ|1|~ [aeiouAEIOU]
to|prep,|tə|tə|1|~ [^aeiouAEIOU]
a|det,n,|eɪ|eɪ
a|det,|ə|ə|1|~ [^aeiouAEIOU]
be|v,|biː|biː
of|prep,|ɒv|ʌv
and|conj,|ænd|ænd
in|prep,|ɪn|ɪn
that|pron,conj,|ðæt|ðæt
have|v,|hæv|hæv
i|pron,n,|aɪ|aɪ
it|pron,|ɪt|ɪt
for|prep,|fɔː|fɔr
not|adv,|nɒt|nɑt
on|prep,|ɒn|ɑn
with|prep,|wɪð|wɪð
he|pron,|hiː|hiː
as|conj,|æz|æz
you|pron,|juː|juː
do|v,|duː|duː
at|prep,|æt|æt
this|pron,|ðɪs|ðɪs
but|conj,|bʌt|bʌt
his|pron,|hɪz|hɪz
by|prep,|baɪ|baɪ
from|prep,|frɒm|frʌm
they|pron,|ðeɪ|ðeɪ
we|pron,|wiː|wiː
say|v,|seɪ|seɪ
her|pron,|hɜː|hɜr
she|pron,|ʃiː|ʃiː
or|conj,|ɔː|ɔr
an|det,|æn|æn
will|v,n,|wɪl|wɪl
my|pron,|maɪ|maɪ
one|n,|wʌn|wʌn
all|det,|ɔːl|ɔl
would|v,|wʊd|wʊd
there|adv,|ðɛə|ðɛr
their|pron,|ðɛə|ðɛr
what|pron,|wɒt|wʌt
so|adv,|səʊ|soʊ
up|adv,|ʌp|ʌp
out|adv,|aʊt|aʊt
if|conj,|ɪf|ɪf
about|prep,|əˈbaʊt|əˈbaʊt
who|pron,|huː|huː
get|v,|ɡɛt|ɡɛt
which|pron,|wɪtʃ|wɪtʃ
go|v,|ɡəʊ|ɡoʊ
me|pron,|miː|miː
when|adv,|wɛn|wɛn
make|v,|meɪk|meɪk
can|v,|kæn|kæn
like|v,prep,|laɪk|laɪk
time|n,|taɪm|taɪm
no|det,|nəʊ|noʊ
just|adv,|dʒʌst|dʒʌst
him|pron,|hɪm|hɪm
know|v,|nəʊ|noʊ
take|v,|teɪk|teɪk
people|n,|ˈpiːp(ə)l|ˈpiːpəl
into|prep,|ˈɪntuː|ˈɪntuː
year|n,|jɪə|jɪr
your|pron,|jɔː|jɔr
good|adj,|ɡʊd|ɡʊd
some|det,|sʌm|sʌm
could|v,|kʊd|kʊd
them|pron,|ðɛm|ðɛm
see|v,|siː|siː
other|adj,|ˈʌðə|ˈʌðər
than|conj,|ðæn|ðæn
then|adv,|ðɛn|ðɛn
now|adv,|naʊ|naʊ
look|v,|lʊk|lʊk
only|adv,|ˈəʊnli|ˈoʊnli
come|v,|kʌm|kʌm
its|pron,|ɪts|ɪts
over|prep,adv,pref,|ˈəʊvə|ˈoʊvər
think|v,|θɪŋk|θɪŋk
also|adv,|ˈɔːlsəʊ|ˈɔlsoʊ
back|n,adv,|bæk|bæk
after|prep,|ˈɑːftə|ˈæftər
use|v,|juːz|juːz
two|n,|tuː|tuː
how|adv,|haʊ|haʊ
our|pron,|ˈaʊə|ˈaʊər
work|v,n,|wɜːk|wɜrk
first|adj,|fɜːst|fɜrst
well|adv,|wɛl|wɛl
way|n,|weɪ|weɪ
even|adv,|ˈiːv(ə)n|ˈiːvən
new|adj,|njuː|nuː
want|v,|wɒnt|wɑnt
because|conj,|bɪˈkɒz|bɪˈkɔz
any|det,|ˈɛni|ˈɛni
these|pron,|ðiːz|ðiːz
give|v,|ɡɪv|ɡɪv
day|n,|deɪ|deɪ
most|det,|məʊst|moʊst
us|pron,|ʌs|ʌs
is|v,|ɪz|ɪz
are|v,|ɑː|ɑr
was|v,|wɒz|wʌz
here|adv,|hɪə|hɪr
far|adj,|fɑː|fɑr
away|adv,|əˈweɪ|əˈweɪ
read|v,|riːd|riːd
read|v,|rɛd|rɛd
live|v,|lɪv|lɪv
live|adj,|laɪv|laɪv
lead|v,|liːd|liːd
lead|n,|lɛd|lɛd
record|n,|ˈrɛkɔːd|ˈrɛkərd
record|v,|rɪˈkɔːd|rɪˈkɔrd
apple|n,|ˈæp(ə)l|ˈæpəl
cat|n,|kæt|kæt
dog|n,|dɒɡ|dɔɡ
box|n,|bɒks|bɑks
walk|v,n,|wɔːk|wɔk
play|v,n,|pleɪ|pleɪ
happy|adj,|ˈhæpi|ˈhæpi
nation|n,|ˈneɪʃ(ə)n|ˈneɪʃən
basic|adj,|ˈbeɪsɪk|ˈbeɪsɪk
write|v,|raɪt|raɪt
adapt|v,|əˈdæpt|əˈdæpt
organization|n,|ˌɔːɡ(ə)naɪˈzeɪʃ(ə)n|ˌɔrɡənəˈzeɪʃən
realize|v,|ˈrɪəlaɪz|ˈriːəlaɪz
super|pref,|ˈsuːpə|ˈsuːpər
multi|pref,|ˈmʌlti|ˈmʌlti
re|pref,|riː|riː
un|pref,|ʌn|ʌn
"""

LETTERS = {
    'a': ('eɪ', 'eɪ'), 'b': ('biː', 'biː'), 'c': ('siː', 'siː'), 'd': ('diː', 'diː'),
    'e': ('iː', 'iː'), 'f': ('ɛf', 'ɛf'), 'g': ('dʒiː', 'dʒiː'), 'h': ('eɪtʃ', 'eɪtʃ'),
    'i': ('aɪ', 'aɪ'), 'j': ('dʒeɪ', 'dʒeɪ'), 'k': ('keɪ', 'keɪ'), 'l': ('ɛl', 'ɛl'),
    'm': ('ɛm', 'ɛm'), 'n': ('ɛn', 'ɛn'), 'o': ('əʊ', 'oʊ'), 'p': ('piː', 'piː'),
    'q': ('kjuː', 'kjuː'), 'r': ('ɑː', 'ɑr'), 's': ('ɛs', 'ɛs'), 't': ('tiː', 'tiː'),
    'u': ('juː', 'juː'), 'v': ('viː', 'viː'), 'w': ('ˈdʌb(ə)ljuː', 'ˈdʌbəljuː'),
    'x': ('ɛks', 'ɛks'), 'y': ('waɪ', 'waɪ'), 'z': ('zɛd', 'ziː'),
}


VOWELS = {'AA', 'AE', 'AH', 'AO', 'AW', 'AY', 'EH', 'ER', 'EY', 'IH', 'IY', 'OW', 'OY', 'UH', 'UW'}
SOUNDS = {
    'AE': 'æ', 'AW': 'aʊ', 'AY': 'aɪ', 'EH': 'ɛ', 'EY': 'eɪ', 'IH': 'ɪ', 'IY': 'iː', 'OY': 'ɔɪ',
    'UH': 'ʊ', 'UW': 'uː', 'CH': 'tʃ', 'JH': 'dʒ', 'DH': 'ð', 'TH': 'θ', 'SH': 'ʃ', 'ZH': 'ʒ',
    'NG': 'ŋ', 'G': 'ɡ', 'HH': 'h', 'Y': 'j', 'R': 'r',
}
BEFORE_R = {'IH': 'ɪə', 'IY': 'ɪə', 'EH': 'ɛə', 'UH': 'ʊə', 'UW': 'ʊə', 'AA': 'ɑː', 'AO': 'ɔː',
            'AY': 'aɪə', 'AW': 'aʊə'}  # British, before an r that is not said
ONSETS = {tuple(o.split()) for o in (
    [c + ' R' for c in 'P B T D K G F TH SH'.split()] + [c + ' L' for c in 'P B K G F S'.split()]
    + [c + ' W' for c in 'T D K G S TH'.split()] + ['S ' + c for c in 'P T K M N F'.split()]
    + ['S %s %s' % (c, d) for c in 'P T K' for d in 'R L W Y'.split()])}
TAGS = (('vb.*|md', 'v'), ('nn.*', 'n'), ('jj.*', 'adj'), ('rb.*', 'adv'), ('in', 'prep'),
        ('dt', 'det'), ('prp.*', 'pron'), ('cc', 'conj'))


def legal_onset(cluster, vowel):
    if len(cluster) == 1:
        return cluster[0] != 'NG'
    if len(cluster) == 2 and cluster[1] == 'Y' and vowel in ('UW', 'UH'):
        return True
    return tuple(cluster) in ONSETS


def to_ipa(word, arpabet, british):
    """The IPA of one pronunciation, British (non-rhotic) or American."""
    phones = [(p.rstrip('012'), p[len(p.rstrip('012')):]) for p in arpabet.split()]
    is_vowel = [p in VOWELS for p, _ in phones]
    out = []
    for i, (p, stress) in enumerate(phones):
        vowel_next = i + 1 < len(phones) and is_vowel[i + 1]
        r_goes = british and i + 1 < len(phones) and phones[i + 1][0] == 'R' and not (
            i + 2 < len(phones) and is_vowel[i + 2])
        if p == 'R':
            out.append('r' if vowel_next or not british else '')
        elif p == 'ER':
            if british:
                out.append(('ə' if stress == '0' else 'ɜː') + ('r' if vowel_next else ''))
            else:
                out.append('ər' if stress == '0' else 'ɜr')
        elif r_goes and p in BEFORE_R:
            out.append(BEFORE_R[p])
        elif p == 'AH':
            out.append('ə' if stress == '0' else 'ʌ')
        elif p == 'IY' and stress == '0' and i == len(phones) - 1:
            out.append('i')
        elif p == 'AA':
            out.append(('ɒ' if 'o' in word or re.search('(w|qu)a', word) else 'ɑː') if british else 'ɑ')
        elif p == 'AO':
            out.append(('ɒ' if re.search('o(?![uwar])', word) else 'ɔː') if british else 'ɔ')
        elif p == 'OW':
            out.append('əʊ' if british else 'oʊ')
        else:
            out.append(SOUNDS.get(p, p.lower()))
    nuclei = [i for i, v in enumerate(is_vowel) if v]
    if len(nuclei) > 1:
        for n, i in enumerate(nuclei):
            if phones[i][1] not in ('1', '2'):
                continue
            start = 0
            if n > 0:
                start = i
                while start - 1 > nuclei[n - 1] and legal_onset([q for q, _ in phones[start - 1:i]], phones[i][0]):
                    start -= 1
            out[start] = ('ˈ' if phones[i][1] == '1' else 'ˌ') + out[start]
    return ''.join(out)


def parts_of_speech(path):
    """word: its abbreviations in ROWS' style, most likely first, each comma-ended ("n,v,")."""
    found = {}
    for line in open(path, encoding='latin-1'):
        m = re.match(r'\("(.*)" \((.*)\) \(\) \)$', line.strip())
        if not m:
            continue
        tags = sorted(re.findall(r'\((\S+) (-?[0-9.]+)\)', m.group(2)), key=lambda t: -float(t[1]))
        pos = []
        for tag, _ in tags:
            for pattern, short in TAGS:
                if re.fullmatch(pattern, tag) and short not in pos:
                    pos.append(short)
        found[m.group(1)] = ''.join(p + ',' for p in pos)
    return found


def dictionary(cmu, poslex):
    """The dictionary's words in order, each with its pos and its pronunciations."""
    pos = parts_of_speech(poslex)
    words = {}
    for line in open(cmu, encoding='utf-8'):
        m = re.match(r'^\s*"(.+?)(?:\(\d+\))?": "(.+)",?$', line)
        if m and re.fullmatch("[a-z']+", m.group(1)):
            words.setdefault(m.group(1), []).append(m.group(2).split('#')[0])  # '# comment'
    for word, prons in words.items():
        yield word, pos.get(word) or 'n,', prons


def encode(ipa, word, priority):
    buf = ipa.encode('utf-8')
    key = '%d%s' % (priority * len(buf), word)
    return bytes(b ^ (ord(key[i % len(key)]) & 0xFF) for i, b in enumerate(buf))


def rows(entries):
    """(table, word, pos, ipa, weak, context, flexible, priority) for every row of both tables."""
    # The letters a and i are words too: their rows above stand for both.
    words = [line.split('|') for line in ROWS.strip().splitlines()]
    known = {fields[0] for fields in words}
    for letter, (gb, us) in sorted(LETTERS.items()):
        if letter not in known:
            words.append([letter, 'n,', gb, us, '0', None, '0'])
    known |= set(LETTERS)
    priorities = {}
    for fields in words:
        word, pos, gb, us = fields[:4]
        weak = int(fields[4]) if len(fields) > 4 else 0
        context = fields[5] if len(fields) > 5 else None
        flexible = int(fields[6]) if len(fields) > 6 else int(weak == 0 and 'pref,' not in pos)
        priorities[word] = priorities.get(word, 0) + 1
        for table, ipa in (('transcriptions', gb), ('transcriptions_us', us)):
            yield table, word, pos, ipa, weak, context, flexible, priorities[word]
    for word, pos, prons in entries:
        if word in known:
            continue
        for table, british in (('transcriptions', True), ('transcriptions_us', False)):
            # Variants that come out the same in this table are one row.
            ipas = []
            for arpabet in prons:
                ipa = to_ipa(word, arpabet, british)
                if ipa not in ipas:
                    ipas.append(ipa)
            for priority, ipa in enumerate(ipas, 1):
                yield table, word, pos, ipa, 0, None, 1, priority


def main(cmu, poslex):
    path = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'transcription.db')
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    for table in ('transcriptions', 'transcriptions_us'):
        db.execute('CREATE TABLE %s (word TEXT COLLATE NOCASE, transcription BLOB, priority INTEGER,'
                   ' pos TEXT, context TEXT, weak INTEGER, flexible INTEGER)' % table)
        db.execute('CREATE INDEX %s_word ON %s (word)' % (table, table))
    for table, word, pos, ipa, weak, context, flexible, priority in rows(dictionary(cmu, poslex)):
        db.execute('INSERT INTO %s VALUES (?, ?, ?, ?, ?, ?, ?)' % table,
                   (word, encode(ipa, word, priority), priority, pos, context, weak, flexible))
    db.execute('PRAGMA user_version = %d' % VERSION)
    db.commit()
    db.execute('VACUUM')
    db.close()


if __name__ == '__main__':
    main(*sys.argv[1:3])
